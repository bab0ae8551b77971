package platform.android;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import kotlin.random.jdk8.PlatformThreadLocalRandom;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
public class AndroidRandomSourceTest {
    @Test
    public void sdk34AndUpGetTheThreadLocalRandomBelowTheParentsRandom() throws Exception {
        assertEquals(Integer.valueOf(35), AndroidBuild.SDK_VERSION);
        assertEquals(PlatformThreadLocalRandom.class, new AndroidRandomSource().defaultPlatformRandom().getClass());

        // SDK_VERSION is a static final read once; only Unsafe can stand in an older SDK here.
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        Field sdk = AndroidBuild.class.getField("SDK_VERSION");
        Object base = unsafe.staticFieldBase(sdk);
        long offset = unsafe.staticFieldOffset(sdk);
        unsafe.putObject(base, offset, Integer.valueOf(33));
        try {
            assertEquals("kotlin.random.FallbackThreadLocalRandom",
                    new AndroidRandomSource().defaultPlatformRandom().getClass().getName());
        } finally {
            unsafe.putObject(base, offset, Integer.valueOf(35));
        }
    }
}
