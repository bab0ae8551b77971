/*
 * Builds a lookup from ChannelType ordinal to a small case number, SINGLE to 1 and GROUP to 2,
 * with 0 for any other constant.
 */
package app.channel;

import com.quaranix.messenger.android.io.persistence.data.ChannelType;

import app.timeline.tracking.DeliveryStatus;

public abstract class ChannelTypeSwitchMaps {
    public static final int[] $SwitchMap$com$quaranix$messenger$android$io$persistence$data$ChannelType;

    static {
        // Sized from values(), so every ordinal has a slot even if constants are added.
        int[] iArr = new int[ChannelType.values().length];
        // A NoSuchFieldError, raised when the constant is absent at run time, is ignored and
        // leaves that slot at 0.
        try {
            iArr[ChannelType.SINGLE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[ChannelType.GROUP.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $SwitchMap$com$quaranix$messenger$android$io$persistence$data$ChannelType = iArr;
        int[] iArr2 = new int[DeliveryStatus.values().length];
        try {
            // DeliveryStatus slots are written by position 0 to 2, not by ordinal lookup.
            iArr2[0] = 1;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            DeliveryStatus sendingState = DeliveryStatus.SENDING;
            iArr2[1] = 2;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            DeliveryStatus sendingState = DeliveryStatus.SENDING;
            iArr2[2] = 3;
        } catch (NoSuchFieldError unused5) {
        }
    }
}
