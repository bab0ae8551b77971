/*
 * Holds the views of a media album layout and one string, liveData, that is mirrored onto the
 * previewImages text. Unlike the data-binding classes here, it is a plain view binding: setting
 * liveData writes the text at once instead of scheduling a rebind. inflate creates the root and
 * the private constructor looks every view up once by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** Binding of res/layout/media_album.xml; its variable [liveData] is the text of the link to the album's images. */
public final class MediaAlbumBinding implements ViewBinding {

    @NonNull private final View rootView;
    @NonNull public final TextView title;
    @NonNull public final TextView location;
    @NonNull public final ImageView locationIcon;
    @NonNull public final TextView description;
    @NonNull public final ComposeView previewCompose;
    @NonNull public final TextView previewImages;
    @NonNull public final RecyclerView attachments;

    @Nullable private String liveData;

    private MediaAlbumBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // The title field is looked up by the id mediaAlbumTitle, so renaming that id in the
        // layout must be matched here.
        title = rootView.findViewById(R.id.mediaAlbumTitle);
        location = rootView.findViewById(R.id.location);
        locationIcon = rootView.findViewById(R.id.locationIcon);
        description = rootView.findViewById(R.id.description);
        previewCompose = rootView.findViewById(R.id.previewCompose);
        previewImages = rootView.findViewById(R.id.previewImages);
        attachments = rootView.findViewById(R.id.attachments);
    }

    @Nullable
    public String getLiveData() {
        return liveData;
    }

    /** Shows [liveData] on the link to the album's images. */
    public void setLiveData(@Nullable String liveData) {
        // The field is stored before the text is set, so getLiveData returns the value last passed
        // here, including null, which TextView shows as empty text.
        this.liveData = liveData;
        previewImages.setText(liveData);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MediaAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.media_album, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new MediaAlbumBinding(root);
    }
}
