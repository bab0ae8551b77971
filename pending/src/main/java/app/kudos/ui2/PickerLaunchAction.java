package app.kudos.ui2;

import as.t0_2;

/**
 * A single class launches three different requests, chosen by kind.
 */
public final class PickerLaunchAction implements os.a_2 {

    public final int kind;
    public final e.i_2 launcher;

    public PickerLaunchAction(e.i_2 launcher, int i) {
        this.kind = i;
        this.launcher = launcher;
    }

    @Override
    public final Object invoke() {
        t0_2 unit = t0_2.a;
        switch (this.kind) {
            case 0:
                this.launcher.a("android.permission.CAMERA");
                return unit;
            case 1:
                this.launcher.a("image/*");
                return unit;
            default:
                this.launcher.a("*/*");
                return unit;
        }
    }
}
