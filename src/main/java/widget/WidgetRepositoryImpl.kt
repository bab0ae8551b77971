package widget

import app.persistence.dao.FileLikeDao
import app.persistence.dao.WidgetDao
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import dao.WidgetEventDao
import dao.WidgetFileDao
import dao.WidgetItemDao
import dao.WidgetLinkDao
import dao.WidgetMediaDao
import dao.WidgetPageDao
import dao.WidgetPollDao
import errors.ErrorHandler
import translations.TranslationsRepository
import kotlin.coroutines.CoroutineContext

/** The widgets of pages: from the server into the memory database's widget tables (binding 99). */
class WidgetRepositoryImpl(
    val api: CoyoApiInterface,
    val errorHandler: ErrorHandler,
    val widgetDao: WidgetDao,
    val widgetItemDao: WidgetItemDao,
    val widgetFileDao: WidgetFileDao,
    val widgetPageDao: WidgetPageDao,
    val widgetLinkDao: WidgetLinkDao,
    val dispatcher: CoroutineContext,
    val timelineDao: FileLikeDao,
    val translationsRepository: TranslationsRepository,
    val widgetMediaDao: WidgetMediaDao,
    val widgetPollDao: WidgetPollDao,
    val widgetEventDao: WidgetEventDao,
)
