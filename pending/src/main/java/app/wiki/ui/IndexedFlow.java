/*
 * Flow that collects an upstream flow through a Transform built from the downstream collector, an
 * ApiResponse and an index chosen at construction. Values 0 through 6 are used as the index as
 * they are, and every other value falls back to 7. collect returns COROUTINE_SUSPENDED when the
 * upstream suspends and Unit otherwise, so the upstream's own completion value is never passed on.
 */
package app.wiki.ui;

import api.ApiResponse;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class IndexedFlow implements Flow {
    /**
     * Selector taken from the constructor's int argument. It is not range-checked, because
     * out-of-range values reach the default branch.
     */
    public final int $this_unsafeTransform$inlined;
    public final ApiResponse $transform$inlined;
    /**
     * Upstream flow, collected once per call to collect.
     */
    public final Flow this$0$filter;

    public IndexedFlow(Flow flow, ApiResponse apiResponse, int i) {
        this.$this_unsafeTransform$inlined = i;
        this.this$0$filter = flow;
        this.$transform$inlined = apiResponse;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        switch (this.$this_unsafeTransform$inlined) {
            case 0:
                // A new Transform is built on every collect, so two collectors of this flow never
                // share one.
                Object collect = this.this$0$filter.collect(new Transform(flowCollector, this.$transform$inlined, 0), continuation);
                return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
            case 1:
                Object collect2 = this.this$0$filter.collect(new Transform(flowCollector, this.$transform$inlined, 1), continuation);
                return collect2 == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect2 : Unit.INSTANCE;
            case 2:
                Object collect3 = this.this$0$filter.collect(new Transform(flowCollector, this.$transform$inlined, 2), continuation);
                return collect3 == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect3 : Unit.INSTANCE;
            case 3:
                Object collect4 = this.this$0$filter.collect(new Transform(flowCollector, this.$transform$inlined, 3), continuation);
                return collect4 == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect4 : Unit.INSTANCE;
            case 4:
                Object collect5 = this.this$0$filter.collect(new Transform(flowCollector, this.$transform$inlined, 4), continuation);
                return collect5 == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect5 : Unit.INSTANCE;
            case 5:
                Object collect6 = this.this$0$filter.collect(new Transform(flowCollector, this.$transform$inlined, 5), continuation);
                return collect6 == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect6 : Unit.INSTANCE;
            case 6:
                Object collect7 = this.this$0$filter.collect(new Transform(flowCollector, this.$transform$inlined, 6), continuation);
                return collect7 == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect7 : Unit.INSTANCE;
            default:
                // Any selector outside 0 to 6, such as -1 or 9, ends up here with index 7.
                Object collect8 = this.this$0$filter.collect(new Transform(flowCollector, this.$transform$inlined, 7), continuation);
                return collect8 == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect8 : Unit.INSTANCE;
        }
    }
}
