package com.quaranix.messenger.android.io.api

import com.quaranix.messenger.android.io.model.receive.AuthTokenResponse
import com.quaranix.messenger.android.io.model.receive.BackendVersion
import com.quaranix.messenger.android.io.model.receive.CsrfTokenResponse
import com.quaranix.messenger.android.io.model.send.ChangePasswordRequest
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

/**
 * Calls made before and around sign-in. The first path segment is the API context; the host
 * and context are set by the client's interceptors.
 */
interface OnboardApiInterface {

    /** The CSRF token of the current session (the session cookie goes with the request). */
    @GET("web/csrf")
    fun getCsrfToken(): Call<CsrfTokenResponse>

    /** Signs in with user name and password; the reply sets the session cookie. */
    @FormUrlEncoded
    @POST("web/auth/login")
    fun webLogin(@Field("username") username: String, @Field("password") password: String): Single<Response<ResponseBody>>

    /** Trades an SSO authorization code for tokens. */
    @FormUrlEncoded
    @POST("api/oauth/token")
    suspend fun authCodeLogin(@Field("code") code: String, @Field("grant_type") grantType: String): Response<AuthTokenResponse>

    /** Trades the refresh token for new tokens. */
    @FormUrlEncoded
    @POST("api/oauth/token")
    fun refreshToken(@Field("refresh_token") refreshToken: String, @Field("grant_type") grantType: String): Call<AuthTokenResponse>

    /**
     * Replaces the password; 400 means the current password was wrong. [serverUrl] is the full URL
     * of the user's password (`https://{domain}/{context}/users/me/password`).
     */
    @PUT
    fun changePassword(
        @Url serverUrl: String,
        @Header("Authorization") authorization: String?,
        @Body request: ChangePasswordRequest,
    ): Single<Response<Void>>

    /** The server's version; open to everyone, so it also tells whether a domain runs the server at all. */
    @GET("web/public/version")
    suspend fun getBackendVersion(): Response<BackendVersion>

    /** The single sign-on providers the domain offers the sign-in screen ([{name, slug}]); open to everyone, as the version. */
    @GET("web/public/auth-providers")
    suspend fun getAuthProviders(): Response<List<Map<String, Any?>>>
}
