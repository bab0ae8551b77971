/*
 * Mutable holder for one String, which is null until assigned.
 */
package app.core;

public final class TextHolder {
    public String text;
}
