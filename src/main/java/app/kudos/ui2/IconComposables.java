/*
 * Holds the six icon contents as static ComposableLambda values, built once when the class is
 * initialized. Each wraps the shared INSTANCE of one icon class, so every caller receives the same
 * lambda object. Being abstract with only static members, the class serves purely as a holder.
 */
package app.kudos.ui2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

// The integer argument is the key that identifies each composable group.
public abstract class IconComposables {
    public static final ComposableLambda backIconContent;
    public static final ComposableLambda attachCameraContent;
    public static final ComposableLambda attachGalleryContent;
    public static final ComposableLambda attachFileContent;
    public static final ComposableLambda removeContactContent;
    public static final ComposableLambda moreContent;

    static {
        // The keys are fixed literals, all six different, and changing one changes the key by
        // which its group is identified.
        BackIcon backIcon = BackIcon.INSTANCE;
        backIconContent = new ComposableLambdaImpl(1800730179, false, backIcon);
        AttachCameraIcon cameraIcon = AttachCameraIcon.INSTANCE;
        attachCameraContent = new ComposableLambdaImpl(49487068, false, cameraIcon);
        AttachGalleryIcon galleryIcon = AttachGalleryIcon.INSTANCE;
        attachGalleryContent = new ComposableLambdaImpl(-666522861, false, galleryIcon);
        AttachFileIcon fileIcon = AttachFileIcon.INSTANCE;
        attachFileContent = new ComposableLambdaImpl(-1927330988, false, fileIcon);
        RemoveContactIcon removeIcon = RemoveContactIcon.INSTANCE;
        removeContactContent = new ComposableLambdaImpl(75006984, false, removeIcon);
        MoreIcon moreIcon = MoreIcon.INSTANCE;
        moreContent = new ComposableLambdaImpl(-1845762248, false, moreIcon);
    }
}
