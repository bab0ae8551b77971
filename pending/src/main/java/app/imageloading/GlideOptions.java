package app.imageloading;

import ac.g_2;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import kb.j_2;
import kb.o_2;

import mb.n_2;

import tb.m_2;

/**
 * Every override narrows the parent's result to GlideOptions by casting, so a chain of option
 * calls keeps this subclass type and its extra methods.
 */
public final class GlideOptions extends g_2 {
    @Override
    public final ac.a_2 B(j_2 option, Object value) {
        return (GlideOptions) super.B(option, value);
    }

    @Override
    public final ac.a_2 C(kb.g_2 transformation) {
        return (GlideOptions) super.C(transformation);
    }

    @Override
    public final ac.a_2 D() {
        return (GlideOptions) super.D();
    }

    @Override
    public final ac.a_2 F(o_2 transformation) {
        return (GlideOptions) G(transformation, true);
    }

    @Override
    public final ac.a_2 I(o_2[] transformations) {
        throw null;
    }

    @Override
    public final ac.a_2 J() {
        return (GlideOptions) super.J();
    }

    /**
     * Merges the given options into this instance and returns it typed as GlideOptions.
     * GlideRequests uses it to wrap option objects of the plain parent type.
     */
    public final GlideOptions applyOptions(g_2 options) {
        return (GlideOptions) super.a(options);
    }

    @Override
    public final ac.a_2 a(ac.a_2 other) {
        return (GlideOptions) super.a(other);
    }

    @Override
    public final ac.a_2 b() {
        return (GlideOptions) super.b();
    }

    @Override
    public final Object clone() {
        // Delegates to e_4, so clone and e_4 always produce the same kind of copy.
        return (GlideOptions) super.e_4();
    }

    @Override
    public final ac.a_2 d() {
        return (GlideOptions) super.d();
    }

    @Override
    public final ac.a_2 e_4() {
        return (GlideOptions) super.e_4();
    }

    @Override
    public final ac.a_2 g(Class resourceClass) {
        return (GlideOptions) super.g(resourceClass);
    }

    @Override
    public final ac.a_2 h(n_2 format) {
        return (GlideOptions) super.h(format);
    }

    @Override
    public final ac.a_2 j(m_2 priority) {
        // Priority is stored under the option key tb.n_2.f through B, so it goes through the same
        // cast path as any other option.
        return (GlideOptions) B(tb.n_2.f, priority);
    }

    @Override
    public final ac.a_2 k(int placeholderId) {
        return (GlideOptions) super.k(placeholderId);
    }

    @Override
    public final ac.a_2 l(BitmapDrawable fallbackDrawable) {
        return (GlideOptions) super.l(fallbackDrawable);
    }

    @Override
    public final ac.a_2 m() {
        throw null;
    }

    @Override
    public final ac.a_2 p() {
        // Sets C0 directly and returns this instance, not a copy.
        C0 = true;
        return this;
    }

    @Override
    public final ac.a_2 q() {
        return (GlideOptions) super.q();
    }

    @Override
    public final ac.a_2 r() {
        return (GlideOptions) super.r();
    }

    @Override
    public final ac.a_2 t() {
        return (GlideOptions) super.t();
    }

    @Override
    public final ac.a_2 v(int width, int height) {
        return (GlideOptions) super.v(width, height);
    }

    @Override
    public final ac.a_2 w(int overrideHeight) {
        return (GlideOptions) super.w(overrideHeight);
    }

    @Override
    public final ac.a_2 x(Drawable placeHolderDrawable) {
        return (GlideOptions) super.x(placeHolderDrawable);
    }

    @Override
    public final ac.a_2 y() {
        return (GlideOptions) super.y();
    }
}
