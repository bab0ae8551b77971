package app.wiki.ui

import android.app.Activity
import android.content.Intent
import app.navigation.Navigator
import com.quaranix.messenger.android.feature.apps.wikis.WikiAppActivity

/** Opens the article [wikiId] of the wiki app [appId] of [senderId] on the wiki screen, under the extras its article screen reads. */
fun Navigator.Companion.openArticle(host: Activity, wikiId: String?, appId: String, senderId: String) =
    host.startActivity(Intent(host, WikiAppActivity::class.java).putExtra("wikiAppClickedWikiId", wikiId)
        .putExtra("wikiAppId", appId).putExtra("senderId", senderId))
