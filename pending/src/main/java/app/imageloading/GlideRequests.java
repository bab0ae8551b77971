package app.imageloading;

import ac.g_2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import xb.f_2;
import xb.l_2;

/**
 * Every builder this manager hands out is a GlideRequestBuilder, because b creates one and the
 * other factories cast the result.
 */
public final class GlideRequests extends RequestManager {

    public GlideRequests(Glide glide, f_2 lifecycle,
                         l_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final RequestBuilder b(Class resourceClass) {
        return new GlideRequestBuilder(e, this, resourceClass, I);
    }

    @Override
    public final RequestBuilder o() {
        return (GlideRequestBuilder) super.o();
    }

    @Override
    public final RequestBuilder q() {
        return (GlideRequestBuilder) super.q();
    }

    @Override
    public final RequestBuilder c() {
        return (GlideRequestBuilder) super.c();
    }

    @Override
    public final RequestBuilder e() {
        // Goes straight through b with Drawable.class, so the result is always a
        // GlideRequestBuilder.
        return (GlideRequestBuilder) b(Drawable.class);
    }

    @Override
    public final RequestBuilder r(ColorDrawable errorDrawable) {
        return (GlideRequestBuilder) super.r(errorDrawable);
    }

    @Override
    public final RequestBuilder s(Integer resourceId) {
        return (GlideRequestBuilder) super.s(resourceId);
    }

    @Override
    public final RequestBuilder t(String string) {
        return (GlideRequestBuilder) super.t(string);
    }

    @Override
    public final void v(g_2 options) {
        // Options of the parent type are first wrapped in a new GlideOptions, so stored options
        // keep the subclass type. A GlideOptions instance is passed on as is.
        if (options instanceof GlideOptions) {
            super.v(options);
        } else {
            super.v(new GlideOptions().applyOptions(options));
        }
    }
}
