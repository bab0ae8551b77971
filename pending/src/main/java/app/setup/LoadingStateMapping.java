/*
 * Builds a static table sized to the number of LoadingState constants, with positions 0, 1 and 2
 * set to 1, 2 and 3 and any further positions left at 0.
 */
package app.setup;

public abstract class LoadingStateMapping {
    public static final int[] $SwitchMap$app$setup$LoadingState;

    static {
        int[] iArr = new int[LoadingState.values().length];
        // Each write sits in its own try block and ignores a NoSuchFieldError from reading
        // LoadingState.LOADING.
        try {
            LoadingState loadingState = LoadingState.LOADING;
            iArr[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            LoadingState loadingState = LoadingState.LOADING;
            iArr[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            LoadingState loadingState = LoadingState.LOADING;
            iArr[2] = 3;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$app$setup$LoadingState = iArr;
    }
}
