package markdown.image;

import fq.j_2;

public abstract class ImageKeys {
    /**
     * Three keys, each built once at class load from its own name.
     */
    public static final j_2 IMAGE_DESTINATION = new j_2("image-destination");
    public static final j_2 IMAGE_SIZE = new j_2("image-size");
    public static final j_2 IMAGE_REPLACEMENT_TEXT_IS_LINK = new j_2("image-replacement-text-is-link");
}
