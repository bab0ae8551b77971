package com.quaranix.messenger.android.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import app.setup.ViewExtensions
import com.quaranix.winside.engage.android.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * A screen's toolbar that turns into a search field: [revealSearchAt] shows the field in its place, the close
 * button brings the toolbar back. The typed text is [charSequenceObservable]; the screen's actions are told
 * when the field shows ([actionSearchViewShown]), hides ([actionSearchViewHide]) and its text is cleared
 * ([actionViewCleared]), once [applyActions] has wired them.
 */
class ToolbarWithSearch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val searchToolbar = Toolbar(context)
    val searchEditText = EditText(context).apply {
        id = R.id.search_edit_text
        hint = context.getString(R.string.global_search_title)
        isSingleLine = true
    }
    private val closeButton = ImageButton(context).apply {
        setImageResource(R.drawable.ic_close)
        contentDescription = context.getString(android.R.string.cancel)
    }
    private val searchRow = LinearLayout(context).apply {
        visibility = View.GONE
        addView(searchEditText, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(closeButton)
    }

    /** The parts the screen reaches (the view is its own binding). */
    val binding: ToolbarWithSearch get() = this

    var searchImeOptions: Int
        get() = searchEditText.imeOptions
        set(value) { searchEditText.imeOptions = value }

    var actionSearchViewShown: ((Any?) -> Any?)? = null
    var actionSearchViewHide: ((Any?) -> Any?)? = null
    var actionViewCleared: ((Any?) -> Any?)? = null

    private val texts = PublishSubject.create<CharSequence>()

    /** The search field's text after each change. */
    val charSequenceObservable: Observable<CharSequence> get() = texts

    val isSearchShown: Boolean get() = searchRow.visibility == View.VISIBLE

    init {
        addView(searchToolbar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(searchRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { texts.onNext(s?.toString().orEmpty()) }
        })
    }

    /** Wires the close button to hide the search field again. */
    fun applyActions() {
        closeButton.setOnClickListener { hideSearch() }
    }

    /** Shows the search field in the toolbar's place (the tap at [x], [y] opened it). */
    @Suppress("UNUSED_PARAMETER")
    fun revealSearchAt(x: Int, y: Int) {
        searchToolbar.visibility = View.INVISIBLE
        searchRow.visibility = View.VISIBLE
        actionSearchViewShown?.invoke(this)
    }

    /** Empties the field and brings the toolbar back. */
    fun hideSearch() {
        searchEditText.setText("")
        actionViewCleared?.invoke(searchEditText)
        hideKeyboard()
        searchRow.visibility = View.GONE
        searchToolbar.visibility = View.VISIBLE
        actionSearchViewHide?.invoke(this)
    }

    fun hideKeyboard() = ViewExtensions.hideKeyboard(searchEditText)
}
