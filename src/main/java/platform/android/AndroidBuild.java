package platform.android;

public abstract class AndroidBuild {
    public static final Integer SDK_VERSION;

    static {
        // Reads Build.VERSION.SDK_INT reflectively; stays null off Android or when not positive.
        Integer sdkInt;
        try {
            Object obj = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            sdkInt = obj instanceof Integer ? (Integer) obj : null;
        } catch (Throwable th) {
            sdkInt = null;
        }
        SDK_VERSION = sdkInt != null && sdkInt.intValue() > 0 ? sdkInt : null;
    }
}
