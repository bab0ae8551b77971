package com.quaranix.messenger.android.di.application

import app.persistence.dao.k3_2
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import app.di2.AppComponent2
import jb.c_2
import wv.h0_2

@GlideModule
class GlideConfig : AppGlideModule() {

    interface GlideEntryPoint

    override fun registerComponents(context: android.content.Context, glide: com.bumptech.glide.Glide, registry: Registry) {
        // The entry point is cast to AppComponent2, so that component must implement it or
        // registration fails with a ClassCastException.
        val entryPoint = k3_2.l(context, GlideEntryPoint::class.java) as AppComponent2
        val stateOKHttpClient = entryPoint.httpClientProvider.get() as h0_2

        registry.h(c_2(stateOKHttpClient))
    }
}
