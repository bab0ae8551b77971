package app.base;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

    /** Set once by the application's DI graph; fills each fragment's injected members. */
    @Nullable
    public static FragmentInjector injector;

    /** Which fragment this is, for the injector. */
    public final int index;

    /** Set before injecting, so a second attach does not inject again. */
    private boolean injected;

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
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        inject();
    }

    /** Injects this fragment's members on its first attach. */
    public void inject() {
        if (!injected) {
            injected = true;
            if (injector != null) {
                injector.inject(this, index);
            }
        }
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

    public Navigator getNavigator() {
        return navigator();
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

    /** True when the screen took the back press itself; the password screen always does. */
    public boolean onBackPressed() {
        return false;
    }

    /** The graph's view models for `by viewModels()`, over the fragment's arguments. */
    @Override
    public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        androidx.lifecycle.ViewModelProvider.Factory graph = getActivity() == null ? null
                : app.di2.GraphViewModelFactory.forOwner(this, getActivity().getApplication(), getArguments(),
                        super.getDefaultViewModelProviderFactory());
        return graph != null ? graph : super.getDefaultViewModelProviderFactory();
    }

    /** Opens the apps of a page or community from this fragment's activity. */
    public AppNavigator appNavigator() {
        return new AppNavigator(requireActivity(), requireBaseActivity().appPreferences);
    }

    /** The home screen shows this fragment's tab. */
    public void onTabSelected() {
    }

    /** The home screen leaves this fragment's tab. */
    public void onTabUnselected() {
    }

    /** Readies the fragment's view: its options menu is shown. */
    public void prepareView() {
        setHasOptionsMenu(true);
    }

    /** Shows an error text to the user. */
    public final ErrorPresenter errorPresenter = new ErrorPresenter(this);

    /** Shows error texts as toasts while the fragment is attached. */
    public static final class ErrorPresenter {
        private final Fragment fragment;

        ErrorPresenter(Fragment fragment) {
            this.fragment = fragment;
        }

        public void show(@Nullable String message) {
            if (message != null && !message.isEmpty() && fragment.getContext() != null) {
                android.widget.Toast.makeText(fragment.getContext(), message, android.widget.Toast.LENGTH_LONG).show();
            }
        }
    }
}
