package app.kudos.ui2;

import as.t0_2;

import app.kudos.data.KudosAttachment;
import app.recipients.KudosItem;
import app.timeline.tracking.AttachmentUpload;

import bs.d0_2;
import bs.e0_2;

import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel;
import com.quaranix.messenger.android.io.model.UploadState;

import d2.o3_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the current title, body and recipients from their state holders when invoked. It then
 * passes them, with the finished uploads, to model.
 */
public final class KudosSubmitAction implements os.a_2 {

    public final os.p_2 model;
    public final CreateKudosViewModel viewModel;
    public final o3_2 titleState;
    public final o3_2 bodyState;
    public final o3_2 recipientsState;

    public KudosSubmitAction(os.p_2 model, CreateKudosViewModel createKudosViewModel, o3_2 titleState, o3_2 bodyState, o3_2 recipientsState) {
        this.model = model;
        this.viewModel = createKudosViewModel;
        this.titleState = titleState;
        this.bodyState = bodyState;
        this.recipientsState = recipientsState;
    }

    @Override
    public final Object invoke() {
        String title = (String) this.titleState.getValue();
        String body = (String) this.bodyState.getValue();
        List<KudosItem> recipients = (List) this.recipientsState.getValue();
        // The list is pre-sized from recipients. Only the user id of each recipient is kept, in
        // recipient order.
        ArrayList recipientIds = new ArrayList(e0_2.collectionSizeOrDefault(recipients, 10));
        for (KudosItem kudosItem : recipients) {
            recipientIds.add(kudosItem.user.id);
        }
        // The uploads value may be null, and that case is handled below.
        List<AttachmentUpload> uploads = (List) this.viewModel.uploads.d();
        List attachments;
        // A null uploads value produces an empty attachment list instead of failing.
        if (uploads != null) {
            ArrayList<AttachmentUpload> uploaded = new ArrayList<>();
            for (AttachmentUpload upload : uploads) {
                // Uploads in any state other than UPLOADED are left out of the submission.
                if (upload.state == UploadState.UPLOADED) {
                    uploaded.add(upload);
                }
            }
            ArrayList mapped = new ArrayList(e0_2.collectionSizeOrDefault(uploaded, 10));
            attachments = mapped;
            for (AttachmentUpload upload : uploaded) {
                String id = upload.id;
                // A null id, name or contentType is replaced with "", so KudosAttachment always
                // receives non-null strings.
                if (id == null) {
                    id = "";
                }
                String name = upload.name;
                if (name == null) {
                    name = "";
                }
                String contentType = upload.contentType;
                mapped.add(new KudosAttachment(id, name, contentType != null ? contentType : ""));
            }
        } else {
            attachments = d0_2.emptyList();
        }
        // The arguments are passed in the order title, body, recipient ids, attachments.
        this.model.invoke(title, body, recipientIds, attachments);
        return t0_2.a;
    }
}
