/*
 * A positive pixel size whose equality, hash code and text all come from the pixel count alone.
 */
package app.sizing;

import common.Dimension;

public final class PixelDimension extends Dimension {
    public final int pixels;

    public PixelDimension(int pixels) {
        this.pixels = pixels;
        // Zero or negative counts, such as 0 or -4, throw IllegalArgumentException after the field
        // has been assigned.
        if (pixels <= 0) {
            throw new IllegalArgumentException("px must be > 0.".toString());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof PixelDimension) && this.pixels == ((PixelDimension) obj).pixels) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.pixels;
    }

    @Override
    public String toString() {
        return String.valueOf(this.pixels);
    }
}
