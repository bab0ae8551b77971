/*
 * A bottom sheet dialog with one inflated item view per entry in options, each showing its icon,
 * text appearance and title. Clicking an item runs that option and dismisses the sheet. options
 * must be set before the dialog is created, because it is read only in onCreateDialog. The peek
 * height is sized from its count.
 */
package app.channel

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import databinding.OptionItemBinding
import databinding.OptionsSheetBinding
import util.UiUtils

class OptionsBottomSheet : com.google.android.material.bottomsheet.BottomSheetDialogFragment() {

  var options: List<BottomSheetOption> = emptyList()

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState) as com.google.android.material.bottomsheet.BottomSheetDialog
    val binding = OptionsSheetBinding.inflate(layoutInflater, null, false)
    val root = binding.root
    dialog.setContentView(root)
    for (option in options) {
      val context = root.context
      val itemView = OptionItemView(context, null, 0)
      val itemBinding = OptionItemBinding.inflate(LayoutInflater.from(context), itemView, true)
      itemBinding.icon.setImageResource(option.iconRes)
      val label = itemBinding.label
      label.setTextAppearance(option.textAppearance)
      label.text = context.getString(option.titleRes)
      // Variant 0 receives root so that the option runs with the sheet's own context.
      itemView.setOnClickListener(ChannelActionClickListener(0, root, option, this))
      root.addView(itemView)
    }
    // The behavior is created on demand; peek height fits all options
    // The peek height is 64 dp per option; for example, three options give 192 dp.
    dialog.behavior.peekHeight = UiUtils.dpToPx(options.size * 64)
    return dialog
  }

  override fun onDestroy() {
    super.onDestroy()
    // Once destroyed, this instance shows no items in a new dialog unless options is assigned
    // again.
    options = emptyList()
  }

  companion object {
    const val UNSET = 0
  }
}
