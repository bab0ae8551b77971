/*
 * Implements many callback interfaces in one class, each backed by a single target object and an
 * integer tag. Every method casts the target to the type it expects. Methods with several
 * behaviours (a, invoke, j, z) switch on the tag, and any unmatched tag falls to the default
 * branch. The other methods ignore the tag. A caller must pair each tag with a target of the
 * matching type, because the casts are unchecked and a mismatch throws ClassCastException at call
 * time.
 */
package app.adapters;

import android.content.ClipData;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.camera.core.CameraControl.OperationCanceledException;

import c0.e1_2;

import c3.c0_2;

import d.q_2;

import d2.o3_2;

import e0.d0_2;

import app.community.ui.v_2;
import app.community.ui.w_2;

import i5.ViewCompat;

import java.util.Collections;
import java.util.regex.Pattern;

import o0.s_2;
import o0.u_2;

import ol.m0_2;
import ol.q0_2;
import ol.q1_2;
import ol.s1_2;

import s6.h1_2;
import s6.o0_2;
import s6.r_2;
import s6.t0_2;

import t0.l0_2;

import app.callbacks.a0_2;
import app.callbacks.b0_2;
import app.callbacks.f1_2;
import app.callbacks.f4_2;
import app.callbacks.g4_2;
import app.callbacks.y0_2;

import app.core2.b2_2;
import app.core2.c2_2;
import app.core2.s0_2;
import app.core2.z0_2;

import z6.f0_2;

public final class DispatchAdapter implements g.b_2, n4.k_2, e1_2, n5.b_2, v6.l_2, v6.e_2, v_2, j7.l_2, n7.g_2, t8.e1_2
{
    /**
     * Cast on every call to the type the called method or tag branch needs, and never replaced
     * after construction.
     */
    public final Object target;
    /**
     * Selects the branch in a, invoke, j and z.
     */
    public final int tag;
    
    public DispatchAdapter(final Object target, final int tag) {
        this.tag = tag;
        this.target = target;
    }
    
    /**
     * Tag 24 queues a sample, tag 25 forwards it to c0, tag 19 hands the target exception to the
     * argument's e, and any other tag calls a() on the argument.
     */
    @Override
    public final void a(final Object o) {
        final int tag = this.tag;
        final Object target = this.target;
        switch (tag) {
            default: {
                ((b0_2)target).getClass();
                ((a0_2)o).a();
                return;
            }
            case 24: {
                final i8.g_2 queue = (i8.g_2)target;
                final i8.a_2 sample = (i8.a_2)o;
                queue.getClass();
                final long b = sample.b;
                queue.b.getClass();
                final i8.f_2 entry = new i8.f_2(b, oj.l_2.f0(sample.c, sample.a));
                // The entry is added to d even when the time check below returns early.
                queue.d.add(entry);
                final long k = queue.k;
                // -9223372036854775807L marks an unset time
                if (k != -9223372036854775807L && sample.b < k) {
                    return;
                }
                // Example: if k is 5000 and sample.b is 4000, the sample is only queued. If
                // sample.b is 6000, or k is unset, c also receives the entry.
                queue.c(entry);
                return;
            }
            case 25: {
                ((m0_2)target).c0((i8.a_2)o);
                return;
            }
            case 19: {
                ((c7.n_2)o).e((Exception)target);
                return;
            }
        }
    }
    
    /**
     * Returns 1 only when the MIME check and c(format, false) both pass, and 0 otherwise.
     */
    @Override
    public final int b(final Object o) {
        final r_2 format = (r_2)this.target;
        final e7.l_2 codecInfo = (e7.l_2)o;
        final Pattern pattern = w_2.a;
        codecInfo.getClass();
        // 1 when the codec handles the format's MIME type and supports the format
        int n;
        if (codecInfo.b.equals(format.n) || codecInfo.b.equals(w_2.b(format))) {
            n = 1;
        }
        else {
            n = 0;
        }
        // The && short-circuits, so c is never called when neither MIME type matched.
        return (n != 0 && codecInfo.c(format, false)) ? 1 : 0;
    }
    
    /**
     * The o3_2 value is read afresh on each call, so a replaced function takes effect on the next
     * event.
     */
    @Override
    public final void c(final Object o) {
        ((os.Function1)((o3_2)this.target).getValue()).invoke(o);
    }
    
    /**
     * Wraps IME content as a ClipData-backed payload and hands it to ViewCompat.h on the target
     * view. Returns true only when that call returns null.
     */
    @Override
    public final boolean e(final c0_2 contentInfo, final int n, final Bundle bundle) {
        final View view = (View)this.target;
        int n2 = 1;
        int n3 = 0;
        Bundle bundle2;
        // The content needs a permission grant before the view may read it
        if ((n & 0x1) != 0x0) {
            try {
                contentInfo.i();
            }
            catch (Exception ex) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", ex);
                return false;
            }
            final Parcelable parcelable = (Parcelable)((n5.c_2)contentInfo.I).n();
            // The caller's bundle is copied rather than changed, and a new one is made when none
            // was given.
            if (bundle == null) {
                bundle2 = new Bundle();
            }
            else {
                bundle2 = new Bundle(bundle);
            }
            bundle2.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        else {
            // Without flag bit 0x1 the caller's bundle, possibly null, is passed through
            // unchanged.
            bundle2 = bundle;
        }
        final c0_2 builder = new c0_2(new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.h())), 2);
        final Uri uri = contentInfo.j();
        ((i5.d_2)builder.I).d(uri);
        ((i5.d_2)builder.I).c(bundle2);
        // A non-null result leaves n2 at 0, so the method reports false.
        if (ViewCompat.h(view, ((i5.d_2)builder.I).build()) != null) {
            n2 = 0;
        }
        if (n2 != 0) {
            n3 = 1;
        }
        return n3 != 0;
    }
    
    /**
     * Builds an immutable list with one j7.f_2 per index from 0 to group.a - 1, pairing each index
     * with the same slot of array. The array needs at least group.a entries, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public final s1_2 f(final int n, final h1_2 group, final int[] array) {
        final j7.i_2 parameters = (j7.i_2)this.target;
        final q1_2 order = j7.o_2.j;
        final m0_2 builder = q0_2.q();
        for (int i = 0; i < group.a; ++i) {
            builder.c0(new j7.f_2(n, group, i, parameters, array[i]));
        }
        return builder.h0();
    }
    
    /**
     * Only stores the given value into the target's q field.
     */
    @Override
    public final void g(final c0.j_2 q) {
        ((l0_2)this.target).q = q;
    }
    
    /**
     * Tag 16 passes the target to i, tag 15 passes the target's e.N to Q, and any other tag passes
     * the target to m.
     */
    @Override
    public final void invoke(final Object o) {
        final int tag = this.tag;
        final Object target = this.target;
        switch (tag) {
            default: {
                ((s6.v0_2)o).m((u6.c_2)target);
                return;
            }
            case 16: {
                ((s6.v0_2)o).i((o0_2)target);
                return;
            }
            case 15: {
                ((s6.v0_2)o).Q(((f0_2)target).e.N);
                return;
            }
        }
    }
    
    /**
     * Tag 28 applies a connection result to the controller, and any other tag posts a bundle task
     * to the owner.
     */
    @Override
    public final void j(final y0_2 controller) {
        final b0_2 owner = controller.a;
        final int tag = this.tag;
        final Object target = this.target;
        switch (tag) {
            case 28: {
                final t8.i_2 result = (t8.i_2)target;
                final int ignored = f1_2.f;
                // A non-null A means a result was already applied, so a second result releases the
                // owner instead of overwriting state.
                if (controller.A != null) {
                    v6.o_2.c("MCImplBase", "Cannot be notified about the connection result many times. Probably a bug or malicious app.");
                    owner.release();
                    return;
                }
                controller.A = result.c;
                controller.p = result.d;
                controller.s = result.e;
                controller.t = result.f;
                controller.u = result.g;
                // v must be computed from t and u before r, because r is derived from q, s and
                // this same command set.
                final t0_2 commands = y0_2.d(controller.t, controller.u);
                controller.v = commands;
                controller.q = result.k;
                controller.r = t8.b_2.a(controller.q, controller.s, commands);
                controller.o = result.j;
                try {
                    // If the remote binder is already dead, linkToDeath throws RemoteException and
                    // the owner is released before any token is built.
                    result.c.asBinder().linkToDeath(controller.g, 0);
                }
                catch (RemoteException ex) {
                    owner.release();
                    return;
                }
                final g4_2 token = controller.e.a;
                controller.l = new f4_2(token.a, result.a, result.b, token.e, result.c, result.h);
                owner.getClass();
                com.bumptech.glide.d_2.F(Looper.myLooper() == owner.e.getLooper());
                com.bumptech.glide.d_2.F(!owner.g);
                owner.g = true;
                final t8.c0_2 listener = (t8.c0_2)owner.h;
                // Marks the listener as connected and replays any r0 it stored earlier.
                listener.s0 = true;
                final b0_2 pending = listener.r0;
                if (pending != null) {
                    listener.l(pending);
                }
                return;
            }
            default: {
                final Bundle bundle = (Bundle)target;
                final int ignored = f1_2.f;
                // The bundle task is posted only when o() returns true, and is otherwise dropped.
                if (controller.o()) {
                    owner.f(new s0_2(28, controller, bundle));
                }
                return;
            }
        }
    }
    
    /**
     * Scales n by e / 1000000 and clamps the result to 0..j-1. Example: n = 500000 with e = 44100
     * gives 22050, which is then capped at j - 1.
     */
    @Override
    public final long n(final long n) {
        final n7.w_2 seekConfig = (n7.w_2)this.target;
        return v6.b0_2.i(n * seekConfig.e / 1000000L, 0L, seekConfig.j - 1L);
    }
    
    /**
     * Each branch stores the completer or passes it on for later resolution, then returns a debug
     * label for the future.
     */
    @Override
    public final String z(final n4.j_2 completer) {
        switch (this.tag) {
            default: {
                final w0.d_2 audioSource = (w0.d_2)this.target;
                audioSource.a.execute(new o0.i_2(9, audioSource, completer));
                return "AudioSource-release";
            }
            case 9: {
                ((u_2)this.target).t0 = completer;
                return "SurfaceOutputImpl close future complete";
            }
            case 8: {
                final s_2 future = (s_2)this.target;
                future.p = completer;
                // The label includes the future's identity hash so separate futures can be told
                // apart.
                return "SettableFuture hashCode: " + future.hashCode();
            }
            case 7: {
                final sl.v_2 delegate = (sl.v_2)this.target;
                j0.i_2.g(false, delegate, completer, xw.e_2.m());
                return "nonCancellationPropagating[" + delegate + "]";
            }
            case 6: {
                final la.l_2 fetcher = (la.l_2)this.target;
                fetcher.getClass();
                xw.e_2.z().execute(new q_2(25, fetcher, completer));
                // The label records uptime at the moment the fetch was scheduled.
                return fetcher + " [fetch@" + SystemClock.uptimeMillis() + "]";
            }
            case 5: {
                final x.i_2 listener = (x.i_2)this.target;
                listener.c = completer;
                return "RequestCompleteListener[" + listener + "]";
            }
            case 4: {
                ((z0_2)this.target).a.r0.a(completer, true);
                return "TorchOn";
            }
            case 3: {
                ((w.y0_2)this.target).a = completer;
                return "waitFor3AResult";
            }
            case 2: {
                final w.o0_2 precapture = (w.o0_2)this.target;
                final c2_2 control = precapture.a.Y;
                // When control.b is false, no request is sent and the completer fails at once with
                // OperationCanceledException.
                if (control.b) {
                    final d0_2 builder = new d0_2();
                    builder.c = control.c;
                    builder.h = true;
                    final v.a_2 options = new v.a_2(0);
                    // The value 1 is CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START, which
                    // asks the camera to begin an auto-exposure precapture sequence.
                    options.g(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, 1);
                    builder.c(options.c());
                    // The completer is resolved through the b2_2 callback attached to this single
                    // request.
                    builder.b(new b2_2(completer, 1));
                    control.a.p(Collections.singletonList(builder.d()));
                }
                else {
                    completer.c(new OperationCanceledException("Camera is not active."));
                }
                // Set on both branches, so b.b becomes true even when the camera was inactive.
                precapture.b.b = true;
                return "AePreCapture";
            }
            case 1: {
                final w.p_2 host = (w.p_2)this.target;
                host.getClass();
                host.I.execute(new q_2(3, host, completer));
                return "updateSessionConfigAsync";
            }
        }
    }
}
