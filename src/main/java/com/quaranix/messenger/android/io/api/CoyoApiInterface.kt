package com.quaranix.messenger.android.io.api

import com.quaranix.messenger.android.io.model.receive.TermsResponse
import com.quaranix.messenger.android.io.model.receive.TranslationResponse
import com.quaranix.messenger.android.io.model.receive.UserResponse
import com.quaranix.messenger.android.io.model.send.RegisterDeviceRequest
import io.reactivex.Flowable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * The signed-in user's calls. The first path segment is the API context; the host and context
 * are set by the client's interceptors.
 */
interface CoyoApiInterface {

    /** Server translation overrides, from a path the caller builds. */
    @GET
    fun getTranslations(@Url url: String): Flowable<Response<List<TranslationResponse>>>

    @GET("web/users/me")
    suspend fun me(): Response<UserResponse>

    @GET("web/terms")
    fun terms(): Single<TermsResponse>

    @POST("web/users/{userId}/devices")
    fun registerDevice(@Path("userId") userId: String, @Body request: RegisterDeviceRequest): Single<Response<ResponseBody>>

    @POST("web/users/{userId}/devices")
    suspend fun registerDeviceAsync(@Path("userId") userId: String, @Body request: RegisterDeviceRequest): Response<ResponseBody>
}
