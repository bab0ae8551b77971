package app.di2;

/**
 * Entries are addressed by position, so keep their order unchanged.
 */
public abstract class StyleableAttrs {
    // Attribute resource ids of a styleable
    public static final int[] attrIds = {2130969431, 2130969656};
}
