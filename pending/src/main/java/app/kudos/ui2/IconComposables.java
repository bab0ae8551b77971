package app.kudos.ui2;

// The integer argument is the key that identifies each composable group.
public abstract class IconComposables {
    public static final l2.c_2 backIconContent;
    public static final l2.c_2 attachCameraContent;
    public static final l2.c_2 attachGalleryContent;
    public static final l2.c_2 attachFileContent;
    public static final l2.c_2 removeContactContent;
    public static final l2.c_2 moreContent;

    static {
        BackIcon backIcon = BackIcon.INSTANCE;
        // Each icon gets its own fixed key; changing a key changes that group's identity across
        // recompositions.
        backIconContent = new l2.c_2(false, 1800730179, backIcon);
        AttachCameraIcon cameraIcon = AttachCameraIcon.INSTANCE;
        attachCameraContent = new l2.c_2(false, 49487068, cameraIcon);
        AttachGalleryIcon galleryIcon = AttachGalleryIcon.INSTANCE;
        attachGalleryContent = new l2.c_2(false, -666522861, galleryIcon);
        AttachFileIcon fileIcon = AttachFileIcon.INSTANCE;
        attachFileContent = new l2.c_2(false, -1927330988, fileIcon);
        RemoveContactIcon removeIcon = RemoveContactIcon.INSTANCE;
        removeContactContent = new l2.c_2(false, 75006984, removeIcon);
        MoreIcon moreIcon = MoreIcon.INSTANCE;
        moreContent = new l2.c_2(false, -1845762248, moreIcon);
    }
}
