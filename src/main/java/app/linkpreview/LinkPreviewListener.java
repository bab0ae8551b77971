/*
 * Callback that receives the LinkPreviewResponse once a link preview has loaded.
 */
package app.linkpreview;

import com.quaranix.messenger.android.io.model.LinkPreviewResponse;

public interface LinkPreviewListener {

    void onLinkPreviewLoaded(LinkPreviewResponse data);

}
