package app.callbacks2;

import app.status.Status;

/** Switch table over {@link Status}; only OK (ordinal 4) has a case. */
public abstract class StatusSwitchMap {
    public static final int[] $SwitchMap$app$status$Status;

    static {
        int[] mapping = new int[Status.values().length];
        // If Status.OK is missing at runtime, the table stays all zeros, meaning no case.
        try {
            Status status = Status.OK;
            mapping[4] = 1;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$app$status$Status = mapping;
    }
}
