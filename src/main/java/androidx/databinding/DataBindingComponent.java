package androidx.databinding;

/**
 * The app's binding component, which the data binding compiler generates from its binding
 * adapters. The app declares no instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
