/*
 * Wraps FragmentContactDetailsBinding::bind by delegation as a reusable View-to-binding function
 * object.
 */
package app.contactdetails

import android.view.View
import com.quaranix.messenger.android.databinding.FragmentContactDetailsBinding

object ContactDetailsBinder : (View) -> FragmentContactDetailsBinding by FragmentContactDetailsBinding::bind
