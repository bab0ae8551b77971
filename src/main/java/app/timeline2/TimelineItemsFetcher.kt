/*
 * Sends a POST request to the timeline-items endpoint and decodes the reply as a
 * TimelineItemResponse. getTimelineItems reads its settings from the shared data store one at a
 * time: each is the first value of a FlowMapper over the store's data flow, picked by an integer
 * key. Those values set the request URL and headers, and the request then runs on the injected
 * HttpClient. Errors raised while building or sending the request are logged and rethrown.
 */
package app.timeline2

import co.touchlab.kermit.Logger
import datastore.SharedDataStore
import datastore.SharedDataStoreImpl
import flow.FlowMapper
import headers.applyHeaders
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.coroutines.flow.first
import request.TimelineItemRequest
import timeline.response.TimelineItemResponse
import transform.ElementTransform

class TimelineItemsFetcher(
    val httpClient: HttpClient,
    val sharedDataStore: SharedDataStore,
) {
    /**
     * A null body sends the POST with no body set; otherwise the request object is attached as is.
     */
    suspend fun getTimelineItems(
        body: TimelineItemRequest?,
    ): TimelineItemResponse {
        // The try block covers reading the store, building the request and executing it, so the
        // catch logs any of these failures.
        val localResponse: HttpResponse = try {
            val localVarHeaders: Map<String, String> = emptyMap()
            val localVarQuery: Map<String, String> = emptyMap()

            var localVariable = "/timeline-items"

            val localVariablePathParams: Map<String, String> = emptyMap()

            localVariablePathParams.forEach { (name, value) ->
                localVariable = localVariable.replace("{$name}", value)
            }
            val requestBuilder = HttpRequestBuilder()

            // Stored base URL, then the "api" or "web" prefix, then the endpoint path
            var host =
                (FlowMapper((sharedDataStore as SharedDataStoreImpl).dataStore.data, 28)
                    .first() as String) +
                        "/" +
                        (
                                (FlowMapper((sharedDataStore as SharedDataStoreImpl).dataStore.data, 25)
                                    .first() as Boolean)
                                    .let { if (it) "api" else "web" }
                                ) +
                        localVariable

            if (!host.startsWith("https://")) host = "https://$host"
            requestBuilder.url(host)
            requestBuilder.method = HttpMethod.Post
            requestBuilder.url {
                localVarQuery.forEach { (key, value) -> parameters.append(key, value) }
            }
            requestBuilder.method = HttpMethod.Post
            body?.let { body ->
                requestBuilder.setBody<Any>(body)
            }
            // The list value is joined with "; " using ElementTransform(21), so an empty list
            // passes an empty string.
            applyHeaders(
                requestBuilder,
                FlowMapper((sharedDataStore as SharedDataStoreImpl).dataStore.data, 25).first() as Boolean,
                FlowMapper((sharedDataStore as SharedDataStoreImpl).dataStore.data, 24).first() as String?,
                FlowMapper((sharedDataStore as SharedDataStoreImpl).dataStore.data, 27).first() as String?,
                (FlowMapper((sharedDataStore as SharedDataStoreImpl).dataStore.data, 26).first() as List<Any?>)
                    .joinToString(separator = "; ", transform = ElementTransform(21)),
            )

            localVarHeaders.forEach { (key, value) ->
                requestBuilder.header(key, value)
            }

            HttpStatement(requestBuilder, httpClient).execute()
        } catch (exception: Exception) {
            Logger.withTag("KMP_HTTP_client").e(exception) { "KMP_HTTP_client exception" }
            // The exception is rethrown unchanged, so callers still receive the original failure
            // after it is logged.
            throw exception
        }
        // Decoding runs outside the try block, so a body that cannot be read as
        // TimelineItemResponse reaches the caller without being logged here.
        return localResponse.body()
    }
}
