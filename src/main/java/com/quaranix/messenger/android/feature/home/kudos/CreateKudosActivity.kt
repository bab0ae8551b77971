/*
 * Hosts the kudos-creation screen: onCreate renders CreateKudosContent with Compose. The activity
 * hands that content its injected markdown, image, URL and translation services, the lazily
 * created view model, and callbacks for opening links and sender profiles. Failures in those
 * callbacks do not end the screen: a failed link goes to the view model's error handler, and a
 * failed profile opening shows the no-permission message.
 */
package com.quaranix.messenger.android.feature.home.kudos

import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import app.kudos.ui2.CreateKudosContent
import app.kudos.ui2.KudosSenderDelegate
import app.timeline.tracking.CommentCounts
import dagger.hilt.android.AndroidEntryPoint
import markdown.MarkdownRenderer
import app.di2.SocketFactory
import translations.TranslationsRepository
import javax.inject.Inject
import app.timeline.PermissionsCallback
import imagecache.ImageLoader
import navigation.launchUrl
import app.base.BaseActivity
import app.core.BaseUrlResolver
import app.attachments.UrlOpener

/**
 * Hilt fills the lateinit fields below inside super.onCreate, so nothing may read them before that
 * call.
 */
@AndroidEntryPoint
class CreateKudosActivity :
    BaseActivity(),
    UrlOpener,
    PermissionsCallback, timeline.TimelineItemAuthorClickHandler {

    @Inject
    lateinit var markdownRenderer: MarkdownRenderer

    @Inject
    lateinit var analyticsTracker: BaseUrlResolver

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var translationsRepository: TranslationsRepository

    @Inject
    lateinit var socketFactory: SocketFactory

    /**
     * Created on first access through KudosViewModelProvider; the NONE mode does no locking, so
     * that first access must come from one thread.
     */
    val viewModel: CreateKudosViewModel by lazy(LazyThreadSafetyMode.NONE, app.kudos.ui2.KudosViewModelProvider(this))

    val kudosSender = lazy(LazyThreadSafetyMode.NONE) { KudosSenderDelegate(viewModel) }

    private val kudosHelper by lazy { KudosHelper(analyticsTracker) }

    /**
     * Calling removeObservers before observe keeps repeated failures from stacking observers, so
     * each message raises a single toast.
     */
    override fun onPermissionsChanged(sender: CommentCounts) {
        try {
            getNavigator().openSenderProfile(sender)
        } catch (ex: Exception) {
            viewModel.noPermissionMessage.removeObservers(this)
            viewModel.noPermissionMessage.observe(
                this,
                Observer { message ->
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                }
            )
        }
    }

    override fun openUrl(url: String) {
        try {
            launchUrl(getHostActivity(), url)
        } catch (ex: Exception) {
            viewModel.viewModelErrorHandler.report(ex)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            CreateKudosContent(this, 2).renderContent()
        }
    }

    /** The form's parts under the names the kudos screen reads. */
    val coilImageLoader: coil.ImageLoader by lazy { app.kudos.ui2.CreateKudosSingletonProvider(this, 1)() as coil.ImageLoader }
    /**
     * A Lazy object rather than a delegate, so readers take the presenter through .value.
     */
    val contactPresenter: Lazy<presenter.ContactPresenter> = lazy { app.kudos.ui2.CreateKudosSingletonProvider(this, 0)() as presenter.ContactPresenter }
    val contactPresenterFactory = presenter.ContactPresenterFactory()
    /**
     * The same injected object that analyticsTracker names and KudosHelper receives.
     */
    val imageUrlFormatter: BaseUrlResolver get() = analyticsTracker
    val markwon get() = markdownRenderer.markwon

    /** The signed-in user's session. */
    fun userSession() = session()

    /** The feature switches of the signed-in tenant. */
    fun settings() = base.FeatureManager(session())
}
