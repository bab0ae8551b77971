package util.propagation;

import util.propagation.a_2;

public abstract class PropagationOverridable extends a_2 {
    public boolean getForcePropagationToOverrides() {
        return false;
    }

    @Override
    public boolean getPropagatesToOverrides() {
        return getForcePropagationToOverrides();
    }
}
