package app.wiki.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Told that the button of an [MdsComposableFactory] dialog was tapped. */
interface MdsHeroClickListener {
    fun onClick()
}

/** A dialog with an image, a title, a text and one button that tells its listener. */
class MdsComposableFactory : DialogFragment() {
    var listener: MdsHeroClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setIcon(args.getInt("image"))
            .setTitle(args.getString("title"))
            .setMessage(args.getString("content"))
            .setPositiveButton(args.getString("button")) { _, _ -> listener?.onClick() }
            .create()
    }

    companion object {
        fun newInstance(title: String, content: String, button: String, image: Int, cancelable: Boolean,
                        listener: MdsHeroClickListener) = MdsComposableFactory().apply {
            arguments = Bundle().apply {
                putString("title", title)
                putString("content", content)
                putString("button", button)
                putInt("image", image)
            }
            isCancelable = cancelable
            this.listener = listener
        }
    }
}
