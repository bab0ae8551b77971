/*
 * Holds one AppComponent, set once in the constructor, in a public final field.
 */
package app.di2;

public final class ComponentHolderD {
    public final AppComponent component;

    public ComponentHolderD(AppComponent appComponent) {
        this.component = appComponent;
    }
}
