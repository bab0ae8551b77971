/*
 * Checks how Moshi handles AppResponse: the "_permissions" key fills permissions, unknown keys are
 * skipped, and a model survives a write followed by a read.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class AppResponseJsonAdapterTest {
    private val adapter = Moshi.Builder().build().adapter(AppResponse::class.java)

    @Test
    fun appsParseWithTheirPermissionsKeyAndWriteItBack() {
        val app = adapter.fromJson("""{"id":"a1","key":"wiki","active":true,"_permissions":{"manage":false},"settings":{"n":1.0},"extra":[1]}""")!!

        // Untyped JSON numbers come in as Double, hence 1.0 in the settings map.
        assertEquals(AppResponse(id = "a1", key = "wiki", active = true,
            permissions = AppPermissionResponse(mapOf("manage" to false)), settings = AppSettingsResponse(mapOf("n" to 1.0))), app)
        assertEquals(app, adapter.fromJson(adapter.toJson(app)))
        // Missing id and active are allowed; active then defaults to false.
        assertEquals(false, adapter.fromJson("""{"key":"blog"}""")!!.active)
        // An explicit null for active is rejected.
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"active":null}""") }
    }
}
