/*
 * Makes Glide fetch every GlideUrl as an InputStream through the app's own OkHttpClient. The
 * client comes from the Hilt dependency graph and is read once, when Glide registers its
 * components.
 */
package com.quaranix.messenger.android.di.application

import dagger.hilt.android.EntryPointAccessors
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import app.di2.AppComponent2
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import okhttp3.OkHttpClient
import java.io.InputStream

@GlideModule
class GlideConfig : AppGlideModule() {

    interface GlideEntryPoint

    override fun registerComponents(context: android.content.Context, glide: com.bumptech.glide.Glide, registry: Registry) {
        // The returned accessor is cast to AppComponent2 so that its httpClientProvider can be
        // read. If the object does not implement AppComponent2, the cast throws during Glide
        // setup.
        val entryPoint = EntryPointAccessors.fromApplication(context, GlideEntryPoint::class.java) as AppComponent2
        val stateOKHttpClient = entryPoint.httpClientProvider.get() as OkHttpClient

        // replace drops any loaders already registered for GlideUrl to InputStream, so the OkHttp
        // factory handles every URL load.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(stateOKHttpClient))
    }
}
