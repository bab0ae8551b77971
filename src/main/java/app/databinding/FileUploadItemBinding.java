/*
 * Gives typed access to one file upload row: its icon, its name, its cancel button and the
 * progress bar inside its container. inflate builds the row and passes its root to bind. bind
 * looks up each required view in turn and fails fast, naming the first one it cannot find. A
 * layout change that drops or renames one of these ids therefore fails at bind time rather than as
 * a later null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/file_upload_item.xml. */
public final class FileUploadItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageView fileIcon;
    @NonNull
    public final TextView fileName;
    @NonNull
    public final ImageView cancelButton;
    @NonNull
    public final FrameLayout fileUploadProgressBarContainer;
    @NonNull
    public final ProgressBar fileUploadProgressBar;

    private FileUploadItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView fileIcon, @NonNull TextView fileName,
            @NonNull ImageView cancelButton, @NonNull FrameLayout fileUploadProgressBarContainer,
            @NonNull ProgressBar fileUploadProgressBar) {
        this.rootView = rootView;
        this.fileIcon = fileIcon;
        this.fileName = fileName;
        this.cancelButton = cancelButton;
        this.fileUploadProgressBarContainer = fileUploadProgressBarContainer;
        this.fileUploadProgressBar = fileUploadProgressBar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FileUploadItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached and then added, so bind receives the row's own root. A null parent
        // with attachToParent true throws on addView.
        View root = inflater.inflate(R.layout.file_upload_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FileUploadItemBinding bind(@NonNull View rootView) {
        // id always holds the id currently being looked up, so the exception below names the
        // missing view. For example, if the icon and name are found but the cancel button is not,
        // id is left at R.id.cancelButton and the message names that resource.
        int id = R.id.fileIcon;
        ImageView fileIcon = rootView.findViewById(id);
        if (fileIcon != null) {
            id = R.id.fileName;
            TextView fileName = rootView.findViewById(id);
            if (fileName != null) {
                id = R.id.cancelButton;
                ImageView cancelButton = rootView.findViewById(id);
                if (cancelButton != null) {
                    id = R.id.fileUploadProgressBarContainer;
                    FrameLayout container = rootView.findViewById(id);
                    if (container != null) {
                        id = R.id.fileUploadProgressBar;
                        ProgressBar progressBar = rootView.findViewById(id);
                        if (progressBar != null) {
                            // Reached only when all five lookups returned non-null. The root
                            // itself is cast to FrameLayout.
                            return new FileUploadItemBinding((FrameLayout) rootView, fileIcon, fileName, cancelButton, container, progressBar);
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
