/*
 * Releases or detaches one resource when disposed, choosing the action from kind and casting
 * target to match. Actions include releasing a player, dismissing a dialog, removing a popup from
 * its window manager, clearing a field, cancelling each registered cancellable, or unregistering a
 * launcher. A kind/target type mismatch throws ClassCastException.
 */
package app.adapters;

import a2.s0_2;

import androidx.media3.exoplayer.ExoPlayer;

import as.Unit;

import d2.o0_2;

import java.util.concurrent.CopyOnWriteArrayList;

import m4.q_2;
import m4.s_2;

import o3.z1_2;

import s1.d0_2;
import s1.r_2;
import s1.z_2;

import z6.j0_2;

public final class DisposableAdapter implements o0_2
{
    public final Object target;
    public final int kind;
    
    public DisposableAdapter(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void dispose() {
        Unit a = null;
        switch (this.kind) {
            default: {
                ((j0_2)(ExoPlayer)this.target).release();
                break;
            }
            case 8: {
                final s_2 popupView = (s_2)this.target;
                popupView.c();
                xw.e_2.I(popupView, null);
                popupView.z0.removeViewImmediate(popupView);
                break;
            }
            case 7: {
                final q_2 dialog = (q_2)this.target;
                dialog.dismiss();
                dialog.Y.c();
                break;
            }
            case 6: {
                ((z1_2)this.target).a.invoke();
                break;
            }
            case 5: {
                ((s0_2)this.target).m();
                break;
            }
            case 4: {
                final z_2 z_2 = (z_2)this.target;
                // The count i is read once before the loop, so b() runs exactly that many times
                // even if d shrinks.
                for (int i = z_2.d.i(), j = 0; j < i; ++j) {
                    z_2.b();
                }
                break;
            }
            case 3: {
                ((d0_2)this.target).c = null;
                break;
            }
            case 2: {
                ((r_2)this.target).d = null;
                break;
            }
            case 1: {
                // The copy-on-write list lets the loop iterate a snapshot, so cancellations that
                // change the list do not disturb it.
                for (final d.c_2 cancellable : (CopyOnWriteArrayList<d.c_2>)((MarkAsReadClick)this.target).b) {
                    cancellable.cancel();
                }
                break;
            }
            case 0: {
                final g.c_2 a2 = ((LauncherHolder)this.target).a;
                if (a2 != null) {
                    a2.b();
                    a = Unit.a;
                }
                // a stays null only when no launcher was set, so disposing before initialization
                // throws instead of doing nothing.
                if (a == null) {
                    throw new IllegalStateException("Launcher has not been initialized".toString());
                }
                break;
            }
        }
    }
}
