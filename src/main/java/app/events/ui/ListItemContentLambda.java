/*
 * Draws one StatusOption, picked from a list by index, inside a composable, either as an icon or
 * as a text label. invoke unpacks the composer and the changed bits and forwards them to content,
 * which does all the drawing.
 */
package app.events.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.font.FontWeight;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.compose.ui.ComposeJavaCalls;
import app.layout.ComposeLayoutHelpers;

import app.timeline.tracking.StatusOption;

import java.util.List;

public final class ListItemContentLambda implements Function2 {
    public final int caseIndex;
    public final List items;
    public final int index;

    /**
     * Draws the item at index: case 0 as its icon (described by its label), any other case as
     * its label's text. index must be valid for items.
     */
    public final void content(Composer composer, int changed) {
        switch (caseIndex) {
            case 0:
                // The group is skipped without drawing when the two low bits of changed equal 2
                // and the composer reports that it is skipping. For example, changed 6 gives 6 & 3
                // = 2 and may skip, while changed 3 always draws.
                if ((changed & 3) == 2) {
                    Composer composerImpl = composer;
                    if (composerImpl.getSkipping()) {
                        composerImpl.skipToGroupEnd();
                        return;
                    }
                }
                ComposeJavaCalls.icon(ComposeLayoutHelpers.resolveIcon(((StatusOption) this.items.get(this.index)).getIcon(), composer, 0), ((StatusOption) this.items.get(this.index)).getLabel(),
                        ComposeJavaCalls.size(Modifier.Companion, 25), ComposeJavaCalls.black, composer, 3456, 0);
                return;
            default:
                // The same skip test guards the text branch, so both branches behave alike when
                // their inputs are unchanged.
                if ((changed & 3) == 2) {
                    Composer composerImpl2 = composer;
                    if (composerImpl2.getSkipping()) {
                        composerImpl2.skipToGroupEnd();
                        return;
                    }
                }
                ComposeJavaCalls.text(((StatusOption) this.items.get(this.index)).getLabel(), FontWeight.Companion.getNormal(),
                        composer, 0);
                return;
        }
    }

    @Override
    public final Object invoke(Object composer, Object objArg1) {
        Unit unit = Unit.INSTANCE;
        switch (caseIndex) {
            case 0:
                // The second argument is cast to Number, so any boxed numeric type is accepted.
                // Both branches do the same work, because content switches on caseIndex itself.
                content((Composer) composer, ((Number) objArg1).intValue());
                return unit;
            default:
                content((Composer) composer, ((Number) objArg1).intValue());
                return unit;
        }
    }

    /**
     * The parameter order is index first, then caseIndex, then the list.
     */
    public ListItemContentLambda(int i, int i2, List list) {
        this.caseIndex = i2;
        this.items = list;
        this.index = i;
    }
}
