package app.kudos.ui2;

import app.compose.ComposeResources;

import b2.d3_2;

import com.quaranix.winside.engage.android.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BackIcon implements Function2 {
    public static final BackIcon INSTANCE = new BackIcon();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        d2.n_2 composer = (d2.n_2) composerArg;
        d2.r_2 composerImpl;
        // Skip recomposition when nothing changed
        if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = (d2.r_2) composer).A()) {
            composerImpl.P();
        } else {
            // Drawn with no colour resource, unlike the attach and remove icons, which each pass
            // one.
            d3_2.a(ComposeResources.painter(R.drawable.ic_arrow_back, composer, 6), "Back", null, 0L, composer, 48, 12);
        }
        return Unit.INSTANCE;
    }
}
