package app.globalsearch

import androidx.lifecycle.Observer

/** A LiveData observer handing each value to [action]; [kind] names the observed value's role. */
class Consumer<T>(private val kind: Int, private val action: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) = action(value)
}
