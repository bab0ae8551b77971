/*
 * RequestBuilder subclass that re-exposes Glide's option, listener and load methods. Each one
 * calls the superclass and casts the result back to GlideRequestBuilder, so a chain stays on this
 * type at runtime even though the declared return types are BaseRequestOptions or RequestBuilder.
 * Each cast throws ClassCastException if the superclass returns an object of another class.
 * GlideRequests.as builds every instance with the same four constructor arguments. downsample goes
 * through this class's set override, and lock returns the same builder.
 */
package app.imageloading;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public final class GlideRequestBuilder extends RequestBuilder {
    /**
     * The arguments pass unchanged to RequestBuilder. transcodeClass fixes the resource type the
     * builder produces, for example Drawable.class when the builder comes from
     * GlideRequests.asDrawable.
     */
    public GlideRequestBuilder(Glide glide, RequestManager requestManager,
                               Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final BaseRequestOptions centerCrop() {
        return (GlideRequestBuilder) super.centerCrop();
    }

    @Override
    public final BaseRequestOptions dontAnimate() {
        return (GlideRequestBuilder) super.dontAnimate();
    }

    @Override
    public final BaseRequestOptions fitCenter() {
        return (GlideRequestBuilder) super.fitCenter();
    }

    @Override
    public final BaseRequestOptions circleCrop() {
        return (GlideRequestBuilder) super.circleCrop();
    }

    @Override
    public final BaseRequestOptions optionalCenterCrop() {
        return (GlideRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public final BaseRequestOptions set(Option option, Object value) {
        // downsample reaches this override, so any option it stores is cast here before being cast
        // again in downsample.
        return (GlideRequestBuilder) super.set(option, value);
    }

    @Override
    public final BaseRequestOptions diskCacheStrategy(DiskCacheStrategy format) {
        return (GlideRequestBuilder) super.diskCacheStrategy(format);
    }

    @Override
    public final BaseRequestOptions signature(Key transformation) {
        return (GlideRequestBuilder) super.signature(transformation);
    }

    @Override
    public final BaseRequestOptions decode(Class resourceClass) {
        // Sets the resource class Glide decodes into for this request.
        return (GlideRequestBuilder) super.decode(resourceClass);
    }

    @Override
    public final BaseRequestOptions optionalCircleCrop() {
        return (GlideRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    public final BaseRequestOptions optionalFitCenter() {
        return (GlideRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public final BaseRequestOptions dontTransform() {
        return (GlideRequestBuilder) super.dontTransform();
    }

    @Override
    public final BaseRequestOptions disallowHardwareConfig() {
        return (GlideRequestBuilder) super.disallowHardwareConfig();
    }

    @Override
    public final BaseRequestOptions transform(Transformation transformation) {
        return (GlideRequestBuilder) super.transform(transformation);
    }

    @Override
    public final BaseRequestOptions transform(Transformation[] transformations) {
        // Array form of transform. Glide applies the given transformations together instead of
        // keeping only one.
        return (GlideRequestBuilder) super.transform(transformations);
    }

    @Override
    public final RequestBuilder listener(RequestListener options) {
        // Glide's listener replaces any listeners already set, while addListener below adds to
        // them.
        return (GlideRequestBuilder) super.listener(options);
    }

    @Override
    public final RequestBuilder transition(TransitionOptions options) {
        return (GlideRequestBuilder) super.transition(options);
    }

    @Override
    public final RequestBuilder load(Drawable errorDrawable) {
        return (GlideRequestBuilder) super.load(errorDrawable);
    }

    @Override
    public final RequestBuilder load(Object thumbnailRequest) {
        // The most general load form. The model's runtime type decides which Glide loader handles
        // it.
        return (GlideRequestBuilder) super.load(thumbnailRequest);
    }

    @Override
    public final RequestBuilder load(Integer resourceId) {
        return (GlideRequestBuilder) super.load(resourceId);
    }

    @Override
    public final RequestBuilder load(Uri uri) {
        return (GlideRequestBuilder) super.load(uri);
    }

    @Override
    public final RequestBuilder load(String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    @Override
    public final RequestBuilder addListener(RequestListener options) {
        return (GlideRequestBuilder) super.addListener(options);
    }

    @Override
    public final RequestBuilder apply(BaseRequestOptions other) {
        // Merges other into this builder's options through the superclass.
        return (GlideRequestBuilder) super.apply(other);
    }

    @Override
    public final BaseRequestOptions override(int width, int height) {
        // Fixes the target size in pixels instead of using the size of the view.
        return (GlideRequestBuilder) super.override(width, height);
    }

    @Override
    public final BaseRequestOptions centerInside() {
        return (GlideRequestBuilder) super.centerInside();
    }

    @Override
    public final BaseRequestOptions override(int overrideHeight) {
        // Glide uses the single value for both dimensions.
        return (GlideRequestBuilder) super.override(overrideHeight);
    }

    @Override
    public final BaseRequestOptions placeholder(Drawable placeHolderDrawable) {
        return (GlideRequestBuilder) super.placeholder(placeHolderDrawable);
    }

    @Override
    public final BaseRequestOptions placeholder(int placeholderId) {
        return (GlideRequestBuilder) super.placeholder(placeholderId);
    }

    @Override
    public final BaseRequestOptions error(Drawable fallbackDrawable) {
        return (GlideRequestBuilder) super.error(fallbackDrawable);
    }

    @Override
    public final BaseRequestOptions downsample(DownsampleStrategy priority) {
        // The strategy is stored under its option key through this class's own set override, so
        // the result is cast like any other option.
        return (GlideRequestBuilder) set(DownsampleStrategy.OPTION, priority);
    }

    @Override
    public final BaseRequestOptions lock() {
        // Locks this builder and returns it, not a copy.
        return (GlideRequestBuilder) super.lock();
    }

    @Override
    public final RequestBuilder clone() {
        // The copy must have the runtime class GlideRequestBuilder, or this cast throws, which
        // also holds for copies made from builders created in GlideRequests.as.
        return (GlideRequestBuilder) super.clone();
    }
}
