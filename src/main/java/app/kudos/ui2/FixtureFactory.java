/*
 * A single Function0 whose result depends on an integer chosen at construction. It returns Unit,
 * an item decoration with dp-based spacing, an adapter or fragment, a model object filled with
 * empty defaults, a response fixture, or a coroutine dispatcher. Each call to invoke re-runs the
 * chosen case, so the constructor cases build a new object every time. The static create method
 * turns any Function0 into a Fixture through a method reference.
 */
package app.kudos.ui2;

import app.decoration.GridSpacingItemDecoration;
import ui.SpacingItemDecoration;
import app.detail.DetailAdapter;
import app.model.ContactItem;
import app.model.DetailItem;
import app.model.LabelItem;
import app.model.ProfileItem;
import app.model.ProfileItemCreator;
import app.model.ProfileSettings;
import app.model.RangeItem;
import app.model.TitleDetailPair;
import app.model.TitleItem;
import app.search.SearchFilterAdapter;
import app.search.SearchFilterFragment;
import app.search.SearchResultsFragment;
import app.state.ProfileState;
import app.core.Dimensions;

import com.quaranix.messenger.android.feature.search.SearchActivity;
import com.quaranix.messenger.android.io.model.receive.AppNavigation;
import com.quaranix.messenger.android.io.model.receive.AppPermissionResponse;
import com.quaranix.messenger.android.io.model.receive.AppResponse;
import com.quaranix.messenger.android.io.model.receive.AppSettingsResponse;
import com.quaranix.messenger.android.io.model.receive.Category;
import com.quaranix.messenger.android.io.model.receive.ImageUrls;
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse;
import com.quaranix.messenger.android.io.model.receive.TimelineItemResponse;
import com.quaranix.messenger.android.io.persistence.data.Community;
import com.quaranix.messenger.android.io.persistence.data.MembershipStatus;
import com.quaranix.messenger.android.io.persistence.data.Page;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.Dispatchers;

// Each variant produces one default value, decoration or dispatcher.
public final class FixtureFactory implements Function0 {
    /**
     * Selects the case in invoke. Values 0 through 28 have their own branches, and any other
     * value, negative ones included, reaches the default and yields the default dispatcher.
     */
    public final int variant;

    public FixtureFactory(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        // Shared boxed zero used for the Long arguments of the Community, Page and ContactItem
        // defaults.
        Long zero = 0L;
        Unit unit = Unit.INSTANCE;
        // Unit is returned directly for 0, 7, 8, 12, 17 and 27.
        switch (this.variant) {
            case 0:
                return unit;
            case 1:
                {
                    // The spacing is recomputed from 12 through dpToPx on every call, then passed
                    // with 4 and true to the grid decoration.
                    int spacing = Dimensions.dpToPx(12);
                    return new GridSpacingItemDecoration(spacing, 4, true);
                }
            case 2:
                {
                    int spacing = Dimensions.dpToPx(8);
                    int edgeSpacing = Dimensions.dpToPx(0);
                    // Variant 2 pairs dpToPx(8) with dpToPx(0) and false, unlike the grid
                    // variants.
                    return new SpacingItemDecoration(spacing, edgeSpacing, false);
                }
            case 3:
                {
                    // Variants 3 and 6 build identical grid decorations from 12 dp converted, 6
                    // and false, and each call gives a separate instance.
                    int spacing = Dimensions.dpToPx(12);
                    return new GridSpacingItemDecoration(spacing, 6, false);
                }
            case 4:
                break;
            case 5:
                {
                    break;
                }
            case 6:
                {
                    int spacing = Dimensions.dpToPx(12);
                    return new GridSpacingItemDecoration(spacing, 6, false);
                }
            case 7:
            case 8:
                return unit;
            case 9:
                {
                    return new DetailAdapter();
                }
            case 10:
                {
                    return new SearchResultsFragment();
                }
            case 11:
                {
                    SearchFilterAdapter adapter = new SearchFilterAdapter();
                    // The filters list is replaced with a fresh empty ArrayList, so each adapter
                    // starts with its own mutable list.
                    adapter.filters = new ArrayList<>();
                    return adapter;
                }
            case 12:
                return unit;
            case 13:
                {
                    ProfileItem profile = ProfileItemCreator.empty();
                    ProfileSettings settings = ProfileSettings.EMPTY;
                    return new ProfileState(profile, settings, null);
                }
            case 14:
                // Variants 14 to 16 delegate to each response type's fixture method, so whether a
                // new object is made each time depends on those methods.
                return AppResponse.fixture();
            case 15:
                return SenderItemResponse.fixture();
            case 16:
                return TimelineItemResponse.fixture();
            case 17:
                return unit;
            case 18:
                {
                    // The title and detail come from the types' defaultInstance holders through
                    // getValue, not from constructors as in variants 19 and 22.
                    TitleItem title = (TitleItem) TitleItem.defaultInstance.getValue();
                    DetailItem detail = (DetailItem) DetailItem.defaultInstance.getValue();
                    return new TitleDetailPair(title, detail);
                }
            case 19:
                return new TitleItem("", null, "");
            case 20:
                {
                    Object creator = ProfileItem.CREATOR;
                    return new ProfileItem("", null, null, null, 0L, null, null, null, null);
                }
            case 21:
                {
                    // The Community default nests one Category over an empty map and one
                    // AppNavigation whose routes entry is a list holding one empty string. It also
                    // nests one AppResponse whose permissions map is empty and whose settings map
                    // holds enabled set to true.
                    Boolean enabled;
                    // The same Boolean.TRUE serves both as the community's enabled argument and as
                    // the value under the settings key enabled.
                    Boolean settingsEnabled = enabled = Boolean.TRUE;
                    List categories = CollectionsKt.listOf(new Category(kotlin.collections.MapsKt.emptyMap()));
                    ImageUrls urls = new ImageUrls("", "");
                    MembershipStatus status = MembershipStatus.NONE;
                    List routes = CollectionsKt.listOf("");
                    List navigation = CollectionsKt.listOf(new AppNavigation(kotlin.collections.MapsKt.mapOf(new kotlin.Pair("routes", routes))));
                    Object companion = AppResponse.Companion;
                    AppPermissionResponse permissions = new AppPermissionResponse(kotlin.collections.MapsKt.emptyMap());
                    AppSettingsResponse settings = new AppSettingsResponse(kotlin.collections.MapsKt.mapOf(new kotlin.Pair("enabled", settingsEnabled)));
                    List apps = CollectionsKt.listOf(new AppResponse(null, "", null, null, null, false, null, null, null,
                            null, null, permissions, null, settings, null));
                    // Apart from those nested lists, the community is built from empty strings,
                    // the boxed zero, MembershipStatus.NONE and fixed true, false, 0 and null
                    // arguments.
                    return new Community("", "", "", zero, "", "", "", zero, zero, "", "", "", "", enabled, categories, urls, "", status,
                            true, navigation, apps, false, 0, null, null, false);
                }
            case 22:
                {
                    Object defaultDetail = DetailItem.defaultInstance;
                    return new DetailItem("", "", null, null, 0L, false);
                }
            case 23:
                return new LabelItem("", "");
            case 24:
                {
                    Object companion = RangeItem.Companion;
                    String id = ProfileItemCreator.empty().id;
                    // Both range bounds are Long.MIN_VALUE, and the id is read from a newly
                    // created empty profile.
                    return new RangeItem(Long.MIN_VALUE, Long.MIN_VALUE, id);
                }
            case 25:
                {
                    Object companion = ContactItem.Companion;
                    Boolean enabled = Boolean.TRUE;
                    // ContactItem gets empty strings, the boxed zero three times and TRUE in the
                    // eighth position, with false, 0 or null in the remaining places.
                    return new ContactItem("", "", "", "", "", "", "", enabled, "", "", "", zero, zero, zero, null, null, null, false,
                            null, null, false, null, null, null, null, 0, null, false, null, false, false, false, null,
                            null, null);
                }
            case 26:
                {
                    Object pageCompanion = Page.Companion;
                    Boolean enabled;
                    // Variant 26 repeats the category, navigation and app setup of variant 21 for
                    // a Page, without a membership status.
                    Boolean settingsEnabled = enabled = Boolean.TRUE;
                    List categories = CollectionsKt.listOf(new Category(kotlin.collections.MapsKt.emptyMap()));
                    ImageUrls urls = new ImageUrls("", "");
                    List routes = CollectionsKt.listOf("");
                    List navigation = CollectionsKt.listOf(new AppNavigation(kotlin.collections.MapsKt.mapOf(new kotlin.Pair("routes", routes))));
                    Object appCompanion = AppResponse.Companion;
                    AppPermissionResponse permissions = new AppPermissionResponse(kotlin.collections.MapsKt.emptyMap());
                    AppSettingsResponse settings = new AppSettingsResponse(kotlin.collections.MapsKt.mapOf(new kotlin.Pair("enabled", settingsEnabled)));
                    List apps = CollectionsKt.listOf(new AppResponse(null, "", null, null, null, false, null, null, null,
                            null, null, permissions, null, settings, null));
                    return new Page("", "", "", zero, "", "", "", zero, zero, "", "", "", "", enabled, categories, urls, "", "", zero,
                            navigation, apps, false, false, false, false, null, null, null);
                }
            case 27:
                return unit;
            case 28:
                // Dispatchers are library-held objects rather than new ones, so callers of variant
                // 28 and of the default share the same instances.
                return Dispatchers.getMain();
            default:
                return Dispatchers.getDefault();
        }
        // This line is reached only through the break in variants 4 and 5; every other case
        // returns inside the switch.
        return unit;
    }

    /** A fixture that builds a fresh value with {@code block} each time one is asked for. */
    public static <T> chat.channel.Fixture<T> create(Function0<? extends T> block) {
        // block is not run here. The method reference captures it so its work happens on each
        // later request, and a null block fails at once with NullPointerException.
        return block::invoke;
    }
}
