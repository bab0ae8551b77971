/*
 * Keeps a domain preview in step with typed text. Each change rewrites the preview, and once the
 * text contains a dot, both the preview and the input layout are hidden. Both lateinit views must
 * be assigned before the watcher gets its first change, or it throws.
 */
package app.onboard

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.quaranix.winside.engage.android.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class DomainSuffixWatcher : TextWatcher {
    lateinit var domainTextInputLayout: TextInputLayout
    lateinit var domainSuffix: TextInputEditText

    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Both visibility tests check for the same dot, so the two views are always shown or
        // hidden together. For example, "acme" shows both and "acme.org" hides both.
        domainSuffix.setVisibility(if (s != null && s!!.contains(".")) View.GONE else View.VISIBLE)
        domainTextInputLayout.setVisibility(if (s == null || !s!!.contains(".")) View.VISIBLE else View.GONE)
        // The preview adds the fixed suffix. For example, "acme" shows "acme.intranet.example",
        // and empty text shows the hint followed by the suffix.
        domainSuffix.setText(
            if (s != null && s!!.length > 0) {
                s!!.toString() + ".intranet.example"
            } else {
                domainSuffix.getResources().getString(R.string.auth_your_domain_hint) + ".intranet.example"
            },
        )
    }
}
