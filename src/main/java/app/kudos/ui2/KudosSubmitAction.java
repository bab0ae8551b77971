/*
 * Collects the current form values and hands them to the four-argument callback in model. It reads
 * title, body and recipients from their State holders and turns recipients into user ids. It turns
 * the uploaded attachments of the view model into KudosAttachment values, then calls model with
 * those four values in that order.
 */
package app.kudos.ui2;

import kotlin.Unit;

import app.kudos.data.KudosAttachment;
import ie.KudosItem;
import app.timeline.tracking.AttachmentUpload;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function4;

import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel;
import com.quaranix.messenger.android.io.model.UploadState;

import androidx.compose.runtime.State;

import java.util.ArrayList;
import java.util.List;

public final class KudosSubmitAction implements kotlin.jvm.functions.Function0 {

    public final Function4 model;
    public final CreateKudosViewModel viewModel;
    public final State titleState;
    public final State bodyState;
    public final State recipientsState;

    public KudosSubmitAction(Function4 model, CreateKudosViewModel createKudosViewModel, State titleState, State bodyState, State recipientsState) {
        this.model = model;
        this.viewModel = createKudosViewModel;
        this.titleState = titleState;
        this.bodyState = bodyState;
        this.recipientsState = recipientsState;
    }

    @Override
    public final Object invoke() {
        // Values are read at invoke time, not at construction, so the callback gets what the
        // states hold at that moment.
        String title = (String) this.titleState.getValue();
        String body = (String) this.bodyState.getValue();
        List<KudosItem> recipients = (List) this.recipientsState.getValue();
        // Presized to the recipient count. One id is added per KudosItem, in order, so duplicate
        // recipients give duplicate ids.
        ArrayList recipientIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(recipients, 10));
        for (KudosItem kudosItem : recipients) {
            recipientIds.add(kudosItem.getUser().id);
        }
        List<AttachmentUpload> uploads = (List) this.viewModel.getAttachments().getValue();
        List attachments;
        // A null attachment list yields an empty list. Otherwise only uploads in the UPLOADED
        // state are kept, and every other state is dropped.
        if (uploads != null) {
            ArrayList<AttachmentUpload> uploaded = new ArrayList<>();
            for (AttachmentUpload upload : uploads) {
                if (upload.getState() == UploadState.UPLOADED) {
                    uploaded.add(upload);
                }
            }
            ArrayList mapped = new ArrayList(CollectionsKt.collectionSizeOrDefault(uploaded, 10));
            attachments = mapped;
            for (AttachmentUpload upload : uploaded) {
                String id = upload.id;
                // A null id, filename or contentType becomes an empty string. For example, an
                // upload with id a, no filename and type image/png becomes KudosAttachment(a,
                // empty, image/png).
                if (id == null) {
                    id = "";
                }
                String name = upload.filename;
                if (name == null) {
                    name = "";
                }
                String contentType = upload.contentType;
                mapped.add(new KudosAttachment(id, name, contentType != null ? contentType : ""));
            }
        } else {
            attachments = CollectionsKt.emptyList();
        }
        this.model.invoke(title, body, recipientIds, attachments);
        return Unit.INSTANCE;
    }
}
