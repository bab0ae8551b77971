package app.persistence.dao;

import com.quaranix.messenger.android.io.model.send.AnalyticsContextType;

// Maps AnalyticsContextType ordinals to switch case indices.
public abstract class AnalyticsContextMapping {
    /**
     * Sized to the enum at runtime. Any constant not set below keeps 0, which matches no case
     * label.
     */
    public static final int[] $SwitchMap$com$quaranix$messenger$android$io$model$send$AnalyticsContextType = new int[AnalyticsContextType.values().length];

    static {
        try {
            $SwitchMap$com$quaranix$messenger$android$io$model$send$AnalyticsContextType[AnalyticsContextType.STREAM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$quaranix$messenger$android$io$model$send$AnalyticsContextType[AnalyticsContextType.STANDALONE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
