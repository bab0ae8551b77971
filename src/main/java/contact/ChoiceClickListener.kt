package contact

import android.content.DialogInterface
import com.google.android.material.textfield.TextInputLayout

/** A choice picked in a field's options dialog: the field shows its label and its input keeps the value (as its tag) for saving. */
class ChoiceClickListener(
    private val layout: TextInputLayout,
    private val labels: Array<String>,
    private val values: List<String>?,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        layout.editText?.setText(labels[which])
        layout.editText?.tag = values?.getOrNull(which)
    }
}
