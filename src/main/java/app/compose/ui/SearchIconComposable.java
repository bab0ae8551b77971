/*
 * Stateless singleton that draws the search drawable as an icon with an empty content description,
 * or calls skipToGroupEnd when the flag's low bits equal 2 and the composer reports skipping.
 */
package app.compose.ui;

import androidx.compose.runtime.Composer;

import app.layout.ComposeLayoutHelpers;


import com.quaranix.winside.engage.android.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SearchIconComposable implements Function2 {
    public static final SearchIconComposable INSTANCE = new SearchIconComposable();

    @Override
    public final Object invoke(Object composer, Object value1) {
        Composer composerImpl;
        Composer composer2 = (Composer) composer;
        if ((((Number) value1).intValue() & 3) == 2 && (composerImpl = composer2).getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            // The tint slot gets 0L here, whereas TintedIconComposable passes a white color
            // resource in that position.
            ComposeJavaCalls.icon(ComposeLayoutHelpers.painterResource(R.drawable.ic_search, composer2, 6),
                    "", null, 0L, composer2, 48, 12);
        }
        return Unit.INSTANCE;
    }
}
