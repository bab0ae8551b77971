package app.kudos.ui;

/**
 * Returns the same image loader on every call. The int argument is discarded.
 */
public final class ConstantValueAction implements os.a_2 {

    public final ra.i_2 imageLoader;

    public ConstantValueAction(ra.i_2 imageLoader, int unusedFlag) {
        this.imageLoader = imageLoader;
    }

    @Override
    public final Object invoke() {
        return this.imageLoader;
    }
}
