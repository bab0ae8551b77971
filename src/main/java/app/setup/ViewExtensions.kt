package app.setup

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Helpers on views the screens share. */
object ViewExtensions {

    /** Hides the soft keyboard shown for [view]'s window. */
    @JvmStatic
    fun hideKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Focuses [view] and shows the soft keyboard for it. */
    @JvmStatic
    fun showKeyboard(view: View) {
        view.requestFocus()
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Shows [view], or takes it out of the layout. */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

    /** Visible for true; gone for false or no value. */
    @JvmStatic
    fun toVisibility(visible: Boolean?): Int = if (visible == true) View.VISIBLE else View.GONE
    /** Shows [text] in [view], taking the view out of the layout when there is none. */
    @JvmStatic
    fun bindText(view: android.widget.TextView, text: CharSequence?) {
        view.text = text
        view.setVisible(!text.isNullOrBlank())
    }

    /**
     * Makes the links of [view]'s text open through [urlOpener], and each "@slug" of the colleagues in [mentions] a link to
     * their profile (/profile/{slug} of the signed-in domain).
     */
    @JvmStatic
    fun bindMentions(view: android.widget.TextView, mentions: List<*>?, urlOpener: app.attachments.UrlOpener, root: View?) {
        val text = view.text as? android.text.Spanned ?: return
        val spannable = android.text.SpannableString(text)
        val link = { url: String, start: Int, end: Int ->
            spannable.setSpan(object : android.text.style.ClickableSpan() {
                override fun onClick(widget: View) = urlOpener.openUrl(url)
            }, start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        spannable.getSpans(0, spannable.length, android.text.style.URLSpan::class.java).forEach { span ->
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            spannable.removeSpan(span)
            link(span.url, start, end)
        }
        val domain = (view.context.applicationContext as? com.quaranix.messenger.android.CoyoApplication)?.sharedPrefsStorage?.getDomain()
        mentions.orEmpty().mapNotNull { (it as? app.timeline.tracking.CommunityFile)?.slug ?: (it as? model.User)?.slug }.distinct().forEach { slug ->
            Regex("@${Regex.escape(slug)}(?![\\w-])").findAll(spannable).forEach { link("https://$domain/profile/$slug", it.range.first, it.range.last + 1) }
        }
        view.text = spannable
        view.movementMethod = android.text.method.LinkMovementMethod.getInstance()
    }

    @JvmStatic
    fun linkifyMentions(view: android.widget.TextView, mentions: List<*>?, urlOpener: app.attachments.UrlOpener, root: View?) =
        bindMentions(view, mentions, urlOpener, root)

    /** Tells the user, in a toast, that [error] went unhandled. */
    @JvmStatic
    fun showToastForUnhandledError(context: Context, error: Throwable?) {
        android.widget.Toast.makeText(context, error?.localizedMessage ?: error.toString(), android.widget.Toast.LENGTH_SHORT).show()
    }

    /** Puts [iconRes] at the start of [view]'s text, [paddingRes] apart from it. */
    @JvmStatic
    fun setIconTint(view: android.widget.TextView, iconRes: Int, paddingRes: Int) {
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
        view.compoundDrawablePadding = view.resources.getDimensionPixelSize(paddingRes)
    }

    /** Fades [view] in from transparent; once the fade ends its visibility becomes [endVisibility]. */
    @JvmStatic
    fun fadeIn(view: View, duration: Long = 300L, endVisibility: Int = View.VISIBLE) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(duration).withEndAction { view.visibility = endVisibility }
    }

    /** Makes [view] visible. */
    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    /** Takes [view] out of the layout. */
    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    /** Runs [action] on [view] once the view's queue gets to it. */
    @JvmStatic
    fun runIn(view: View, action: actions.ViewAction) {
        view.post { action.run(view) }
    }

    /** Offers [url] to the apps that share plain text. */
    @JvmStatic
    fun shareUrl(context: Context, url: String) = shareLink(context, url)

    /** [ms] milliseconds as minutes and seconds, e.g. 65000 as "1:05". */
    @JvmStatic
    fun formatDuration(ms: Int): String = String.format(java.util.Locale.ROOT, "%d:%02d", ms / 60_000, ms / 1000 % 60)
}

fun View.showKeyboard() = ViewExtensions.showKeyboard(this)

/** Shows this view. */
fun View.visible() {
    visibility = View.VISIBLE
}

