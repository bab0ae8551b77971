/*
 * Single function object that serves three roles, reading its untyped constructor fields as
 * different types in each; the field names only fit the editor case. In cases 0 and 1 the argument
 * is a Context and a newly built view is returned. In the last case the argument is a lazy list
 * scope that gets filled with header and row items, and Unit is returned. The secondary
 * constructor always selects opCode 0 and takes its arguments in the types that branch expects.
 */
package app.kudos.ui2

import android.content.Context
import android.os.Build
import android.text.Spanned
import android.text.TextUtils
import android.widget.TextView
import callbacks.KudosCommitContentCallback
import colleaguelist.ColleagueRowsContent
import colleagues.ColleagueItem
import colleagues.ColleagueSelectionHandler
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import com.quaranix.messenger.android.views.EditTextWithCommitContent
import com.quaranix.winside.engage.android.R
import d2.l1_2
import d2.o3_2
import editor.EditorHandle
import kotlin.jvm.internal.Ref
import links.LinkHandler
import unnamed.LetterHeaderContent
import viewutils.attachInputHandler
import viewutils.bindLinks

/**
 * Every branch casts these fields to the types it needs, so passing values that do not match the
 * chosen opCode fails with ClassCastException only when invoke runs.
 */
class KudosComposeFactory(
    val opCode: Int,
    val coroutineScope: Any?,
    val formState: Any?,
    val inputText: Any?,
    val model: Any?,
    val isTextLong: Boolean,
) : (Any?) -> Any? {

    /**
     * isTextLong comes first here but last in the primary constructor; in case 0 it only decides
     * whether attachInputHandler is wired.
     */
    constructor(
        isTextLong: Boolean,
        coroutineScope: EditorHandle,
        formState: o3_2<*>,
        inputText: o3_2<*>,
        model: CreateKudosViewModel,
    ) : this(0, coroutineScope, formState, inputText, model, isTextLong)

    // opCode 0 builds the message editor, 1 the expandable text view, any other the grouped colleague list.
    override fun invoke(p1: Any?): Any? {
        return when (opCode) {
            0 -> {
                val editorHandle = coroutineScope as EditorHandle
                val uiState = formState as o3_2<*>
                val messageState = inputText as o3_2<*>
                val kudosModel = model as CreateKudosViewModel
                val context = p1 as Context
                EditTextWithCommitContent(context, null, 0).apply {
                    setTextAppearance(R.style.TextStyle_Engage_Regular)
                    setWidth(maxWidth)
                    minLines = 3
                    maxLines = 5
                    background = null
                    setTextSize(2, 17f)
                    if (Build.VERSION.SDK_INT >= 34) {
                        c4.v_2.r(this)
                    }
                    setTextAlignment(5)
                    gravity = 8388659
                    // Hint and initial text are read once, when the view is built, so later
                    // changes to uiState or messageState do not reach this view through this code.
                    hint = (uiState.value as CreateKudosUiModel).kudosMessageHint
                    setText(messageState.value as String?)
                    setLinkTextColor(y4.b_2.a(context, R.color.action_color))
                    setTextColor(y4.b_2.a(context, R.color.black))
                    setHintTextColor(y4.b_2.a(context, R.color.disabled_text_color))
                    // Commit-content events and every text edit are forwarded to kudosModel
                    // through these two listeners.
                    setCommitContentListener(KudosCommitContentCallback(kudosModel, 23))
                    addTextChangedListener(KudosMessageWatcher(kudosModel, 0))
                    if (isTextLong) {
                        attachInputHandler(this, editorHandle, KudosEditorCallback(0))
                    }
                }
            }
            1 -> {
                val spanned = coroutineScope as Spanned
                val list = formState as List<*>
                val linkHandler = inputText as LinkHandler
                val isTextLongRef = model as Ref.ObjectRef<l1_2<Boolean>>
                val context = p1 as Context
                TextView(context).apply {
                    setTextAppearance(R.style.TextStyle_Engage_Regular)
                    textAlignment = 4
                    text = spanned
                    bindLinks(this, list, linkHandler, this)
                    setLinkTextColor(y4.b_2.a(context, R.color.action_color))
                    minLines = 3
                    isSingleLine = false
                    // When isTextLong is true the view is collapsed to three lines ending in an
                    // ellipsis; otherwise every line is shown.
                    ellipsize = if (isTextLong) TextUtils.TruncateAt.END else null
                    maxLines = if (isTextLong) 3 else Int.MAX_VALUE
                    // post defers the check until after layout, when textView.layout is set;
                    // TextLineChecker then stores lineCount > 3 in isTextLongRef, so five laid-out
                    // lines store true and three store false.
                    post(TextLineChecker(this, isTextLongRef, 1))
                }
            }
            else -> {
                val iterable = coroutineScope as List<*>
                val sharedParam = formState as p2.r_2
                val onClick = inputText as () -> Unit
                val selectionHandler = model as ColleagueSelectionHandler
                val lazyListScope = p1 as r1.w_2
                // Colleagues grouped by the upper-case first letter of their name.
                val grouped = iterable.groupBy { item ->
                    (item as ColleagueItem).user.displayName?.let { it.first().toString().uppercase() }
                }
                // Each group adds one header item built from its key, then its rows, so the list
                // reads header, rows, header, rows in group order.
                grouped.entries.forEachIndexed { index, entry ->
                    val key = entry.key
                    val value = entry.value
                    r1.w_2.a(lazyListScope, index, l2.c_2(true, -289626819, LetterHeaderContent(1, sharedParam, key)), 2)
                    val size = value.size
                    val contentType = k1.w_2(14, value)
                    val rowsContent = ColleagueRowsContent(value, sharedParam, onClick, isTextLong, selectionHandler)
                    val content = l2.c_2(true, -1091073711, rowsContent)
                    (lazyListScope as r1.h_2).k0(size, null, contentType, content)
                }
                Unit
            }
        }
    }
}
