/*
 * Shows a screen whose update button opens this app's store listing through a market URI built
 * from the running package name.
 */
package com.quaranix.messenger.android.feature.common

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.base.BaseActivity as BaseActivityContract
import app.binding.delegates.activityViewBinding
import com.quaranix.messenger.android.databinding.ActivityEnforceAppUpdateBinding
import com.quaranix.winside.engage.android.R

class EnforceAppUpdateActivity : BaseActivityContract(R.layout.activity_enforce_app_update) {

  private val binding by activityViewBinding(ActivityEnforceAppUpdateBinding::bind)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding.updateButton.setOnClickListener {
      // The id is read from packageName at run time, so the link follows whatever application id
      // the installed build has.
      startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    }
  }

  companion object
}
