/*
 * Renders a scrollable Jetpack Compose form for composing a kudos: an info line, a kudos picker
 * hosted as a classic Android View, recipient tags, a row of type cards and a message editor. The
 * class takes every state holder, callback and helper through its constructor, and its invoke
 * operator is called with the surrounding padding to draw the UI. Section titles and labels come
 * from the shared formState. A tap on a type card goes to the view model, while the card highlight
 * follows selectedTypeState. After the form, uiEvent is checked on each composition: success hands
 * the payload to viewModel.postKudos, error shows a toast, and loading draws an overlay above the
 * form.
 */
package app.kudos.ui2

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import com.quaranix.winside.engage.android.R
import editor.EditorConfig
import input.ValueChangeHandler
import media.MediaPicker
import app.cache2.MentionSuggestions
import message.KudosMessageInput
import payload.KudosPayload
import recipient.RecipientSelector
import screen.LoadingOverlay
import screen.isTrue
import shared.KudosViewUpdater
import shared.kudosResultFlow
import state.Resource
import submit.SubmitHandler
import theme.EditorTheme
import app.theme.AppTypography
import user.Recipient

/**
 * The MutableState and State fields are read inside invoke, so Compose recomposes when they
 * change; uiEvent is a plain value, so a different event only takes effect when this object is
 * built again with it.
 */
class KudosFormContent(
    val uiEvent: Resource<KudosPayload>,
    val viewModel: CreateKudosViewModel,
    val formState: MutableState<KudosFormTexts>,
    val isCurrentUserSender: Boolean,
    val recipientSelector: RecipientSelector,
    val editorConfig: EditorConfig,
    val onValueChange: ValueChangeHandler,
    val onSubmit: SubmitHandler,
    val mediaPicker: MediaPicker,
    val mentionSuggestions: MentionSuggestions,
    val editorTheme: EditorTheme,
    val context: Context,
    val selectedKudosType: MutableState<Boolean>,
    val titleState: State<String>,
    val onCelebrateClick: () -> Unit,
    val selectedTypeState: MutableState<String>,
    val recipientsState: MutableState<List<Recipient>>,
    val showErrorState: MutableState<Boolean?>,
) {

    /**
     * As an operator, an instance is called like a function, for example content(paddingValues);
     * the opt-in is needed for FlowRow.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // The Box stacks the form and the loading overlay; the overlay is emitted after the
        // Column, so it draws on top of it.
        Box {
            // Padding is applied before verticalScroll, so the insets and margins stay fixed while
            // only the content inside them scrolls.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(horizontal = 16.dp)
                    .padding(top = 5.dp, bottom = 16.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                // Info Message
                val isOnlyMember = isTrue(selectedKudosType)

                // The message switches on the flag derived from selectedKudosType: when it is set,
                // the text saying that only members can see the kudos is shown, and otherwise the
                // text saying that all users can see it.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_info_outline),
                        contentDescription = "Info",
                        tint =colorResource(R.color.n200)
                    )
                    Text(
                        text = if (isOnlyMember) formState.value.messageOnlyMemberCanSeeKudos else formState.value.messageAllUserCanSeeKudos,
                        color = colorResource(R.color.disabled_text_color),
                        style = AppTypography.bodyText.copy(fontSize = 12.sp, lineHeight = 16.sp)
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Select kudos
                Text(
                    text = formState.value.titleKudos,
                    color = colorResource(R.color.black),
                    style = AppTypography.bodyText.copy(fontWeight = FontWeight.Bold)
                )
                Spacer(modifier = Modifier.height(8.dp))

                // The factory is remembered with formState, viewModel, isCurrentUserSender and
                // recipientSelector as keys; titleState is not a key, so swapping only titleState
                // keeps the old factory.
                val viewFactory = remember(formState, viewModel, isCurrentUserSender, recipientSelector) {
                    KudosViewFactory(
                        isCurrentUserSender = isCurrentUserSender,
                        recipientSelector = recipientSelector,
                        formState = formState,
                        titleState = titleState,
                        viewModel = viewModel
                    )
                }
                // AndroidView calls update after creating the view and again on later
                // recompositions, so the updater pushes current formState into the hosted view.
                val viewUpdater = remember(formState) { KudosViewUpdater(formState) }
                // AndroidView calls the factory only when the view is first created; a rebuilt
                // factory does not replace an existing view.
                AndroidView(factory = viewFactory, modifier = Modifier, update = viewUpdater)

                Spacer(modifier = Modifier.height(16.dp))

                // Tagging section
                Text(
                    text = formState.value.titleSendKudosTo,
                    color = colorResource(R.color.black),
                    style = AppTypography.bodyText.copy(fontWeight = FontWeight.Bold)
                )
                Spacer(modifier = Modifier.height(8.dp))

                // FlowRow wraps the tags onto new lines when the row is full, with 8dp gaps both
                // across and between lines.
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    KudosTagsContent(viewModel = viewModel, onCelebrateClick = onCelebrateClick, onValueChange = onValueChange, onSubmit = onSubmit, formState = formState)
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Write message section
                Text(
                    text = formState.value.titleWriteMessage,
                    color = colorResource(R.color.black),
                    style = AppTypography.bodyText.copy(fontWeight = FontWeight.Bold)
                )
                Spacer(modifier = Modifier.height(8.dp))

                // Kudos type selection
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // One card is drawn per entry of viewModel.kudosTypes, and the selection is a
                    // string match against selectedTypeState. For example, if the value is
                    // "appreciate", that card gets action_color for its border, text and icon, and
                    // the others get an n200 border, black text and a disabled-colour icon.
                    viewModel.kudosTypes.forEach { type ->
                        val isSelected = (type == selectedTypeState.value)
                        val borderColor = if (isSelected) colorResource(R.color.action_color) else colorResource(R.color.n200)
                        val textColor = if (isSelected) colorResource(R.color.action_color) else colorResource(R.color.black)
                        val iconTint = if (isSelected) colorResource(R.color.action_color) else colorResource(R.color.disabled_text_color)
                        // Any type string other than the three known ones falls back to the
                        // celebrate icon and label, so an unmapped type still renders but looks
                        // like celebrate.
                        val iconRes = when (type) {
                            "celebrate" -> R.drawable.ic_kudos_celebrate
                            "appreciate" -> R.drawable.ic_kudos_appreciate
                            "recognize" -> R.drawable.ic_kudos_recognize
                            else -> R.drawable.ic_kudos_celebrate
                        }
                        val label = when (type) {
                            "celebrate" -> formState.value.kudosTypeCelebrate
                            "appreciate" -> formState.value.kudosTypeAppreciate
                            "recognize" -> formState.value.kudosTypeRecognize
                            else -> formState.value.kudosTypeCelebrate
                        }
                        // weight(1f) gives every card an equal share of the row width, and
                        // aspectRatio(1f) makes each card square. With three types and two 8dp
                        // gaps, each card is (width − 16dp) / 3 wide. clickable comes before
                        // padding, so the whole square, padding included, takes taps. The border
                        // colour is drawn at 20% alpha, so even the selected card's border stays
                        // faint.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(1f)
                                .clip(RoundedCornerShape(4.dp))
                                .border(1.dp, borderColor.copy(alpha = 0.2f), RoundedCornerShape(4.dp))
                                .background(colorResource(R.color.white), RectangleShape)
                                .clickable { viewModel.onKudosTypeSelected(type) }
                                .padding(8.dp)
                        ) {
                            Column(
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // The raw type string is used as the accessibility description,
                                // not the localized label.
                                Icon(
                                    painter = painterResource(iconRes),
                                    contentDescription = type,
                                    modifier = Modifier.size(32.dp),
                                    tint = iconTint
                                )
                                Spacer(modifier = Modifier.height(8.dp))
                                Text(
                                    text = label,
                                    color = textColor,
                                    style = AppTypography.labelText.copy(fontSize = 16.sp)
                                )
                            }
                        }
                    }
                }

                Spacer(modifier = Modifier.height(8.dp))

                // These state values are read here, so the message input is recomposed when the
                // type, title or recipients change; only the recipients' names are passed on.
                val selectedType = selectedTypeState.value
                val titlef = titleState.value
                val fullName = recipientsState.value.map { it.name }
                KudosMessageInput(
                    selectedType,
                    titlef,
                    fullName,
                    editorConfig,
                    onValueChange,
                    onSubmit,
                    mediaPicker,
                    mentionSuggestions,
                    false,
                    editorTheme,
                    emptyList()
                )

                // While the flag is set, the kudos result is observed with the hosting activity as owner
                val isError = (showErrorState.value == true)
                // Observation starts only when showErrorState is exactly true; both null and false
                // skip it.
                if (isError) {
                    val resultLiveData = kudosResultFlow(viewModel).asLiveData()
                    // The cast requires the hosting context to be an AppCompatActivity; any other
                    // context throws ClassCastException here.
                    val activity = context as AppCompatActivity
                    // The Observer wrapping KudosResultHandler is remembered per context, so
                    // recompositions reuse the same handler instead of building a new one.
                    val observer = remember(context) { Observer(KudosResultHandler(context)) }
                    // Observation is bound to the activity's lifecycle, so results are delivered
                    // only while it is at least started, and the observer is removed when it is
                    // destroyed.
                    resultLiveData.observe(activity, observer)
                }
            }
            // This check runs on every composition of invoke, not just when uiEvent changes.
            // Success forwards its data to postKudos, Error shows a short toast, and Loading shows
            // the overlay; any other Resource subtype draws nothing extra.
            when (val event = uiEvent) {
                is Resource.Success -> {
                    viewModel.postKudos(event.data)
                }
                is Resource.Error -> {
                    // A null or empty error message produces no toast at all.
                    event.message?.takeIf { it.isNotEmpty() }?.let {
                        Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
                    }
                }
                is Resource.Loading -> {
                    // Because it is emitted inside the Box after the Column, the overlay covers
                    // the whole form while loading.
                    LoadingOverlay(true)
                }
                else -> Unit
            }
        }
    }
}
