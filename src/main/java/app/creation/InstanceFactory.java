package app.creation;

/** The type of the workers' assisted factories in the object graph (bindings 76, 77, 85, 87, 91). */
public interface InstanceFactory {
}
