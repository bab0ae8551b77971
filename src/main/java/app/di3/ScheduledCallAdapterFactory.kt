package app.di3

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import timber.log.Timber

class ScheduledCallAdapterFactory : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // The next converter (Moshi) reads every body that is not empty and not a String.
        var getJson = retrofit.nextResponseBodyConverter<Any?>(this, type, annotations)
        // An empty body reads as null, a String type as the raw text; a failed read is logged.
        return Converter<ResponseBody, Any?> { body ->
            if (body.contentLength() == 0L) null
            else try { if (getRawType(type) != String::class.java) getJson.convert(body) else body.string() }
            catch (ex: Exception) { Timber.e(ex, ex.localizedMessage); Unit }
        }
    }
}
