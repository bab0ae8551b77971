package com.bumptech.glide;

import android.content.Context;
import com.bumptech.glide.module.AppGlideModule;
import com.quaranix.messenger.android.di.application.GlideConfig;

/**
 * What Glide's annotation processor makes of the app's {@link GlideConfig} (written by hand: no processor runs in this
 * build). Glide looks this class up by name when it starts; without it the app's module is never applied.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final AppGlideModule appGlideModule = new GlideConfig();

    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
