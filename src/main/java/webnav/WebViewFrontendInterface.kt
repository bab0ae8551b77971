package webnav

import base.FeatureManager
import com.squareup.moshi.JsonAdapter
import weblogin.WebLoginEvent

/** The web screens' bridge to the page's frontend: reads its events with [adapter] (binding 128). */
class WebViewFrontendInterface(val adapter: JsonAdapter<WebLoginEvent>, val featureManager: FeatureManager)
