/*
 * Holds one AppComponent, set once in the constructor, in a public final field.
 */
package app.di2;

public final class ComponentHolderF0 {
    public final AppComponent component;

    public ComponentHolderF0(AppComponent appComponent) {
        this.component = appComponent;
    }
}
