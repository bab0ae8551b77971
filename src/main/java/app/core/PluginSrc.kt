package app.core

import android.net.Uri

/** The address a plugin's page loads from: [entry] under the plugin's [baseUrl], told the widget's [issuer]. */
fun buildSrc(issuer: String?, baseUrl: String, entry: String): String =
    Uri.parse(baseUrl.trimEnd('/') + "/" + entry).buildUpon().appendQueryParameter("iss", issuer.orEmpty()).build().toString()
