/*
 * RequestManager subclass that creates GlideRequestBuilder instances and stores its default
 * options as GlideOptions. Builders are made in as, and the type-specific factories cast what they
 * get back. setRequestOptions turns any plain RequestOptions into a GlideOptions before the
 * superclass stores it.
 */
package app.imageloading;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Every builder this manager hands out is a GlideRequestBuilder, because as creates one and the
 * other factories cast the result.
 */
public final class GlideRequests extends RequestManager {

    public GlideRequests(Glide glide, Lifecycle lifecycle,
                         RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final RequestBuilder as(Class resourceClass) {
        // Skips super.as and builds the subclass directly, passing this manager and the inherited
        // glide and context fields. Every cast in the other factories depends on this.
        return new GlideRequestBuilder(glide, this, resourceClass, context);
    }

    @Override
    public final RequestBuilder asBitmap() {
        return (GlideRequestBuilder) super.asBitmap();
    }

    @Override
    public final RequestBuilder asGif() {
        return (GlideRequestBuilder) super.asGif();
    }

    @Override
    public final RequestBuilder asFile() {
        return (GlideRequestBuilder) super.asFile();
    }

    @Override
    public final RequestBuilder asDrawable() {
        // Goes straight through as with Drawable.class, so the result is always a
        // GlideRequestBuilder.
        return (GlideRequestBuilder) as(Drawable.class);
    }

    @Override
    public final RequestBuilder load(Drawable errorDrawable) {
        return (GlideRequestBuilder) super.load(errorDrawable);
    }

    @Override
    public final RequestBuilder load(Integer resourceId) {
        return (GlideRequestBuilder) super.load(resourceId);
    }

    @Override
    public final RequestBuilder load(String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    @Override
    protected final void setRequestOptions(RequestOptions options) {
        // Options that are already GlideOptions are stored as they are. Anything else is merged
        // into a new GlideOptions first, so a plain RequestOptions with centerCrop is stored as a
        // GlideOptions with centerCrop.
        if (options instanceof GlideOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideOptions().applyOptions(options));
        }
    }
}
