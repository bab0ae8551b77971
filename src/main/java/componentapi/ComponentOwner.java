package componentapi;

/** A view that hands out the dependency component its fields are injected from. */
public interface ComponentOwner {
    Object getComponentValue();
}
