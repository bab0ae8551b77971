package app.base;

import android.app.Activity;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;

import app.navigation.Navigator;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import navigation.UrlNavigator;

/**
 * Base of the app's fragments: content layout, a coroutine scope that ends with the fragment, and
 * the host activity's navigators.
 */
public class BaseBindingFragment extends Fragment implements CoroutineScope {

    /** Which fragment this is, for the injector. */
    public final int index;

    public BaseBindingFragment() {
        this(0, 0);
    }

    public BaseBindingFragment(@LayoutRes int layoutId) {
        this(layoutId, 0);
    }

    public BaseBindingFragment(@LayoutRes int layoutId, int index) {
        super(layoutId);
        this.index = index;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return LifecycleOwnerKt.getLifecycleScope(this).getCoroutineContext();
    }

    public BaseActivity requireBaseActivity() {
        return (BaseActivity) requireActivity();
    }

    public Navigator navigator() {
        return requireBaseActivity().getNavigator();
    }

    public UrlNavigator urlNavigator() {
        return requireBaseActivity().getUrlNavigator();
    }

    /** The activity links and screens are opened from. */
    public Activity navigationHost() {
        return requireActivity();
    }

    public ActivityResultTracker getActivityResultTracker() {
        return ActivityResultTracker.INSTANCE;
    }

    /** Scrolls the fragment's list back to its start; screens with a list override it. */
    public void scrollToTop() {
    }

    /** True when the fragment used the back press itself. */
    public boolean handleBackPressed() {
        return false;
    }
}
