/*
 * Collects a reason and submits a report through the view model, and the reportUserOrPost extra
 * picks the title. The view model's loading state locks the input, and its result closes the
 * screen.
 */
package com.quaranix.messenger.android.feature.home.timeline.reportitem

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.widget.doAfterTextChanged
import com.quaranix.messenger.android.databinding.ActivityReportItemBinding
import com.quaranix.winside.engage.android.R
import app.base.BaseActivity
import app.binding.delegates.activityViewBinding

class ReportItemActivity : BaseActivity(R.layout.activity_report_item, 24) {

  private var reportUserOrPost = false
  private val binding: ActivityReportItemBinding by activityViewBinding(ActivityReportItemBinding::bind)
  val viewModel: ReportItemViewModel by viewModels()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding.toolbar.setNavigationOnClickListener { finish() }
    setSupportActionBar(binding.toolbar)

    intent?.apply {
      getBooleanExtra("blockUserOrPost", false)
      // An absent extra counts as false, which gives the block title.
      reportUserOrPost = getBooleanExtra("reportUserOrPost", false)
    }

    // Set title
    val title = if (reportUserOrPost) getString(R.string.report_title) else getString(R.string.shared_block) + " Post"
    supportActionBar?.title = title
    binding.reasonInput.doAfterTextChanged {
      // Blank text, such as only spaces, disables submit.
      binding.submitButton.isEnabled = !it.isNullOrBlank()
    }
    binding.submitButton.setOnClickListener {
      viewModel.reportAbuse(binding, viewModel.itemId, viewModel.targetType)
    }
    viewModel.run {
      loadingState.observe(this@ReportItemActivity) {
        // Null counts as not loading, so the input stays editable.
        binding.reasonInput.isEnabled = it != true
      }
      reportSuccess.observe(this@ReportItemActivity) {
        // A false result, meaning a failure or a code other than 201, keeps the screen open for
        // another try.
        if (it == true) finish()
      }
    }
  }
}
