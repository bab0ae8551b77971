package app.imageloading;

import ac.a_2;
import ac.f_2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

import kb.g_2;
import kb.o_2;

import mb.n_2;

import tb.m_2;

/**
 * Every override casts the parent's result to GlideRequestBuilder, so a fluent chain never drops
 * back to the plain RequestBuilder type. These casts hold only while the parent returns this
 * builder or one of its copies.
 */
public final class GlideRequestBuilder extends RequestBuilder {
    public GlideRequestBuilder(Glide glide, RequestManager requestManager,
                               Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final a_2 c() {
        return (GlideRequestBuilder) super.c();
    }

    @Override
    public final a_2 y() {
        return (GlideRequestBuilder) super.y();
    }

    @Override
    public final a_2 r() {
        return (GlideRequestBuilder) super.r();
    }

    @Override
    public final a_2 q() {
        return (GlideRequestBuilder) super.q();
    }

    @Override
    public final a_2 t() {
        return (GlideRequestBuilder) super.t();
    }

    @Override
    public final a_2 B(kb.j_2 option, Object value) {
        return (GlideRequestBuilder) super.B(option, value);
    }

    @Override
    public final a_2 h(n_2 format) {
        return (GlideRequestBuilder) super.h(format);
    }

    @Override
    public final a_2 C(g_2 transformation) {
        return (GlideRequestBuilder) super.C(transformation);
    }

    @Override
    public final a_2 e_4() {
        // e_4 and clone both delegate to O_2, so the two copy paths always agree.
        return (GlideRequestBuilder) super.O_2();
    }

    @Override
    public final a_2 g(Class resourceClass) {
        return (GlideRequestBuilder) super.g(resourceClass);
    }

    @Override
    public final a_2 m() {
        return (GlideRequestBuilder) super.m();
    }

    @Override
    public final a_2 n() {
        return (GlideRequestBuilder) super.n();
    }

    @Override
    public final a_2 D() {
        return (GlideRequestBuilder) super.D();
    }

    @Override
    public final a_2 J() {
        return (GlideRequestBuilder) super.J();
    }

    @Override
    public final a_2 F(o_2 transformation) {
        return (GlideRequestBuilder) G(transformation, true);
    }

    @Override
    public final a_2 I(o_2[] transformations) {
        return (GlideRequestBuilder) super.I(transformations);
    }

    @Override
    public final RequestBuilder K(f_2 options) {
        return (GlideRequestBuilder) super.K(options);
    }

    @Override
    public final RequestBuilder O_2() {
        return (GlideRequestBuilder) super.O_2();
    }

    @Override
    public final RequestBuilder L_2(a_2 other) {
        return (GlideRequestBuilder) super.L_2(other);
    }

    @Override
    public final RequestBuilder Y(TransitionOptions options) {
        return (GlideRequestBuilder) super.Y(options);
    }

    @Override
    public final RequestBuilder S(ColorDrawable errorDrawable) {
        return (GlideRequestBuilder) super.S(errorDrawable);
    }

    @Override
    public final RequestBuilder U(ib.a_2 thumbnailRequest) {
        // U, T and W all route through X. A thumbnail request, a Uri and a String therefore share
        // one loading path.
        return (GlideRequestBuilder) X(thumbnailRequest);
    }

    @Override
    public final RequestBuilder V(Integer resourceId) {
        return (GlideRequestBuilder) super.V(resourceId);
    }

    @Override
    public final RequestBuilder T(Uri uri) {
        return (GlideRequestBuilder) X(uri);
    }

    @Override
    public final RequestBuilder W(String string) {
        return (GlideRequestBuilder) X(string);
    }

    @Override
    public final RequestBuilder R(f_2 options) {
        return (GlideRequestBuilder) super.R(options);
    }

    @Override
    public final a_2 a(a_2 other) {
        // a delegates to L_2, so merging through either name behaves identically.
        return (GlideRequestBuilder) super.L_2(other);
    }

    @Override
    public final a_2 v(int width, int height) {
        return (GlideRequestBuilder) super.v(width, height);
    }

    @Override
    public final a_2 i() {
        return (GlideRequestBuilder) super.i();
    }

    @Override
    public final a_2 w(int overrideHeight) {
        return (GlideRequestBuilder) super.w(overrideHeight);
    }

    @Override
    public final a_2 x(Drawable placeHolderDrawable) {
        return (GlideRequestBuilder) super.x(placeHolderDrawable);
    }

    @Override
    public final a_2 k(int placeholderId) {
        return (GlideRequestBuilder) super.k(placeholderId);
    }

    @Override
    public final a_2 l(BitmapDrawable fallbackDrawable) {
        return (GlideRequestBuilder) super.l(fallbackDrawable);
    }

    @Override
    public final a_2 j(m_2 priority) {
        // Priority is stored under tb.n_2.f through this class's own B override, so the result is
        // cast like any other option.
        return (GlideRequestBuilder) B(tb.n_2.f, priority);
    }

    @Override
    public final a_2 p() {
        // Sets C0 directly and returns this builder, not a copy.
        this.C0 = true;
        return this;
    }

    @Override
    public final Object clone() {
        return (GlideRequestBuilder) super.O_2();
    }
}
