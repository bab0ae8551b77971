package app.di3

import com.squareup.moshi.Moshi
import ez.h_2
import fz.a_2
import mq.o_2
import rp.c0_2
import app.core2.b3_2

object RetrofitFactory {

    /**
     * A single shared instance that every create call reuses.
     */
    val adapterFactory =
        ScheduledCallAdapterFactory()

    fun create(
        moshi: Moshi,
        scheduler: o_2
    ): b3_2 {

        val retrofit = b3_2()
        (retrofit.g as MutableList<Any?>).add(h_2(scheduler))
        val factories = retrofit.f as MutableList<Any?>
        // Added to the list before a_2(moshi).
        factories.add(adapterFactory)
        factories.add(a_2(moshi))
        retrofit.b = false
        val baseUrl = c0_2.n("https://dev.example")
        val pathSegments = baseUrl.f
        // The last path segment must be empty, meaning the URL ends in "/". Otherwise creation
        // fails.
        if ("" != pathSegments[pathSegments.size - 1]) {
            throw IllegalArgumentException("baseUrl must end in /: $baseUrl")
        }
        retrofit.e = baseUrl

        return retrofit
    }
}
