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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created from saved state (the device turned) it has lost its listener, and its button would do nothing:
        // it goes, and its screen, re-created too, shows the error again with a listener.
        if (listener == null) dismiss()
    }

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
