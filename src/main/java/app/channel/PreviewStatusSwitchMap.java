/*
 * Maps each PreviewStatus ordinal to a case number: SUCCESS 1, FAILED 2, CANNOT_PROCESS 3,
 * PROCESSING 4, and 0 for any other constant. A constant missing at run time raises
 * NoSuchFieldError, which is caught so its slot stays 0.
 */
package app.channel;

import com.quaranix.messenger.android.io.model.receive.PreviewStatus;

public abstract class PreviewStatusSwitchMap {
    public static final int[] $SwitchMap$com$quaranix$messenger$android$io$model$receive$PreviewStatus;

    static {
        int[] iArr = new int[PreviewStatus.values().length];
        try {
            iArr[PreviewStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[PreviewStatus.FAILED.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[PreviewStatus.CANNOT_PROCESS.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[PreviewStatus.PROCESSING.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        $SwitchMap$com$quaranix$messenger$android$io$model$receive$PreviewStatus = iArr;
    }
}
