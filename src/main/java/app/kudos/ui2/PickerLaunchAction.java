package app.kudos.ui2;

import androidx.activity.result.ActivityResultLauncher;
import kotlin.Unit;

/**
 * A single class launches three different requests, chosen by kind.
 */
public final class PickerLaunchAction implements kotlin.jvm.functions.Function0 {

    public final int kind;
    public final ActivityResultLauncher<String> launcher;

    public PickerLaunchAction(ActivityResultLauncher<String> launcher, int i) {
        this.kind = i;
        this.launcher = launcher;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                this.launcher.launch("android.permission.CAMERA");
                return unit;
            case 1:
                this.launcher.launch("image/*");
                return unit;
            default:
                this.launcher.launch("*/*");
                return unit;
        }
    }
}
