/*
 * Builds a Retrofit builder, not a finished Retrofit instance, so callers still call build.
 * RxJava2 calls run on the given scheduler, the empty-body and String converter comes before
 * Moshi, and the base URL is fixed.
 */
package app.di3

import com.squareup.moshi.Moshi
import io.reactivex.Scheduler
import okhttp3.HttpUrl.Companion.toHttpUrl
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

object RetrofitFactory {

    val adapterFactory =
        ScheduledCallAdapterFactory()

    fun create(
        moshi: Moshi,
        scheduler: Scheduler
    ): Retrofit.Builder {

        val retrofit = Retrofit.Builder()
        retrofit.addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(scheduler))
        // Added to the list before the Moshi converter.
        retrofit.addConverterFactory(adapterFactory)
        retrofit.addConverterFactory(MoshiConverterFactory.create(moshi))
        // Service interfaces are not checked when built, only when a method is first used.
        retrofit.validateEagerly(false)
        val baseUrl = "https://dev.example".toHttpUrl()
        val pathSegments = baseUrl.pathSegments
        // A URL with no path parses to a single empty segment, so this host passes. A path not
        // ending in a slash would throw.
        if ("" != pathSegments[pathSegments.size - 1]) {
            throw IllegalArgumentException("baseUrl must end in /: $baseUrl")
        }
        retrofit.baseUrl(baseUrl)

        return retrofit
    }
}
