package app.kudos.ui;

/**
 * Returns the ImageLoader given at construction on every invocation.
 */
public final class ConstantValueAction implements kotlin.jvm.functions.Function0<Object> {

    public final coil.ImageLoader imageLoader;

    public ConstantValueAction(coil.ImageLoader imageLoader, int unusedFlag) {
        this.imageLoader = imageLoader;
    }

    /**
     * No new loader is created here, and the stored reference is returned as is, null included.
     */
    @Override
    public final Object invoke() {
        return this.imageLoader;
    }
}
