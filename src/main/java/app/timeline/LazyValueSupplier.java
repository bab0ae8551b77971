/*
 * Kotlin no-argument supplier that returns one of two adapter fields on each invoke:
 * adapterObserver for kind 0 and diffCallback for any other kind. The field is read at call time,
 * so a later reassignment on the adapter is seen.
 */
package app.timeline;

import kotlin.jvm.functions.Function0;

public final class LazyValueSupplier implements Function0 {

  public final int kind;
  public final TimelineAdapter adapter;

  public LazyValueSupplier(TimelineAdapter adapter, int kind) {
    this.kind = kind;
    this.adapter = adapter;
  }

  @Override
  public final Object invoke() {
    Object value;
    TimelineAdapter owner;
    switch (this.kind) {
      case 0:
        owner = this.adapter;
        value = owner.adapterObserver;
        break;
      default:
        owner = this.adapter;
        value = owner.diffCallback;
    }

    return value;
  }
}
