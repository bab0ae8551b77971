package platform.android;

import kotlin.internal.jdk7.JDK7PlatformImplementations;
import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public final class AndroidRandomSource extends JDK7PlatformImplementations {
    // Falls back to the parent's random only on Android below API 34.
    @Override
    public Random defaultPlatformRandom() {
        Integer num = AndroidBuild.SDK_VERSION;
        // An unknown SDK, null as it is off Android, also gets the thread-local random.
        return (num != null && num.intValue() < 34) ? super.defaultPlatformRandom() : new PlatformThreadLocalRandom();
    }
}
