/*
 * Mutable pair of an untyped value and an int count, starting as null and 0.
 */
package app.setup;

public final class ValueCountHolder {
    public int count;
    public Object value;
}
