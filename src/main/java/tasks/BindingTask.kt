package tasks

import android.view.View
import androidx.viewbinding.ViewBinding

/** A view update posted to the UI thread (DispatchLambda 5): [binding]'s view shows while [visible], else it is gone. */
class BindingTask(private val visible: Boolean, @Suppress("unused") private val kind: Int, private val binding: ViewBinding) : Runnable {
    override fun run() {
        binding.root.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
