package app.channel

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import databinding.OptionItemBinding
import databinding.OptionsSheetBinding
import util.UiUtils

class OptionsBottomSheet : pk.g_2() {

  var options: List<BottomSheetOption> = emptyList()

  override fun U0(savedInstanceState: Bundle?): Dialog {
    val dialog = super.U0(savedInstanceState) as pk.f_2
    // The binding is inflated without a parent; its root becomes the dialog content just below.
    val binding = OptionsSheetBinding.inflate(b0(), null, false)
    val root = binding.root
    dialog.setContentView(root)
    for (option in options) {
      val context = root.context
      val itemView = OptionItemView(context, null, 0)
      // attachToParent is true, so the item layout is added into itemView.
      val itemBinding = OptionItemBinding.inflate(LayoutInflater.from(context), itemView, true)
      itemBinding.icon.setImageResource(option.iconRes)
      val label = itemBinding.label
      label.setTextAppearance(option.textAppearance)
      label.text = context.getString(option.titleRes)
      itemView.setOnClickListener(ChannelActionClickListener(0, root, option, this))
      root.addView(itemView)
    }
    // The behavior is created on demand; peek height fits all options
    if (dialog.X == null) {
      dialog.j()
    }
    // The peek height is 64 dp per option; for example, three options give 192 dp.
    dialog.X.J(UiUtils.dpToPx(options.size * 64))
    return dialog
  }

  override fun t0() {
    P0 = true
    // Options are cleared on teardown, so a recreated sheet shows no rows until options is set
    // again.
    options = emptyList()
  }

  companion object {
    const val UNSET = 0
  }
}
