/*
 * RequestOptions subclass whose overrides call the superclass and cast the result back to
 * GlideOptions, so a chain built from a GlideOptions keeps that runtime type. The declared return
 * types stay RequestOptions, so callers that need the subclass must cast. Each cast throws
 * ClassCastException unless the superclass returns a GlideOptions. applyOptions is the one added
 * method, and GlideRequests.setRequestOptions uses it to turn plain options into a GlideOptions.
 */
package app.imageloading;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.drawable.Drawable;

public final class GlideOptions extends RequestOptions {
    @Override
    public final RequestOptions set(Option option, Object value) {
        // downsample below stores its strategy through this override, so its result passes this
        // cast before being cast again there.
        return (GlideOptions) super.set(option, value);
    }

    @Override
    public final RequestOptions signature(Key transformation) {
        return (GlideOptions) super.signature(transformation);
    }

    @Override
    public final RequestOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    @Override
    public final RequestOptions transform(Transformation transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    public final RequestOptions transforms(Transformation[] transformations) {
        throw null;
    }

    @Override
    public final RequestOptions disallowHardwareConfig() {
        return (GlideOptions) super.disallowHardwareConfig();
    }

    /**
     * A narrower-typed entry point for merging: GlideRequests calls it on a fresh GlideOptions to
     * copy in the settings of a plain RequestOptions.
     */
    public final GlideOptions applyOptions(RequestOptions options) {
        return (GlideOptions) super.apply(options);
    }

    @Override
    public final RequestOptions apply(BaseRequestOptions other) {
        // Merges the settings of other into this instance through the superclass, then casts the
        // result back.
        return (GlideOptions) super.apply(other);
    }

    @Override
    public final RequestOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @Override
    public final RequestOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    @Override
    public final RequestOptions clone() {
        // The copy must have the runtime class GlideOptions, or this cast throws.
        return (GlideOptions) super.clone();
    }

    @Override
    public final RequestOptions decode(Class resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @Override
    public final RequestOptions diskCacheStrategy(DiskCacheStrategy format) {
        // The strategy decides what Glide writes to and reads from its disk cache for requests
        // using these options.
        return (GlideOptions) super.diskCacheStrategy(format);
    }

    @Override
    public final RequestOptions downsample(DownsampleStrategy priority) {
        // The strategy is stored under its option key through set, so it goes through the same
        // cast path as any other option.
        return (GlideOptions) set(DownsampleStrategy.OPTION, priority);
    }

    @Override
    public final RequestOptions placeholder(int placeholderId) {
        return (GlideOptions) super.placeholder(placeholderId);
    }

    @Override
    public final RequestOptions error(Drawable fallbackDrawable) {
        return (GlideOptions) super.error(fallbackDrawable);
    }

    @Override
    public final RequestOptions optionalCircleCrop() {
        throw null;
    }

    @Override
    public final RequestOptions lock() {
        // Locks this instance and returns it, not a copy.
        return (GlideOptions) super.lock();
    }

    @Override
    public final RequestOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    @Override
    public final RequestOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @Override
    public final RequestOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    public final RequestOptions override(int width, int height) {
        // Fixes the target size in pixels, for example 200 by 100, instead of using the size of
        // the view.
        return (GlideOptions) super.override(width, height);
    }

    @Override
    public final RequestOptions override(int overrideHeight) {
        // Glide's one-argument form uses the single value for both width and height, so 64 gives a
        // 64 by 64 target.
        return (GlideOptions) super.override(overrideHeight);
    }

    @Override
    public final RequestOptions placeholder(Drawable placeHolderDrawable) {
        return (GlideOptions) super.placeholder(placeHolderDrawable);
    }

    @Override
    public final RequestOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }
}
