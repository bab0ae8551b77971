/*
 * Backs the app's local database: CREATE holds the SQL for each table and TABLES names the same
 * tables. The open helper built in createOpenHelper runs that SQL when the file is first made and
 * stamps the file with IDENTITY_HASH. Once the file is open, the helper hands the connection to
 * this database and starts its invalidation tracker. The tracker, clearAllTables and destructive
 * migration all work from TABLES, so the two arrays must name the same tables. Each getter from
 * eventRemoteKeyDao to wikiArticleDao builds its DAO once under a lock on the database, while the
 * getters from channelStore on build a new DAO on every call; every DAO gets this database as its
 * constructor argument.
 */
package com.quaranix.messenger.android.io.persistence;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.persistence.dao.EventDao;
import app.persistence.dao.EventRemoteKeyDao;
import app.persistence.dao.AttachmentDao;
import app.persistence.dao.ChannelDao2;
import app.persistence.dao.CommentDao;
import app.persistence.dao.NewsDaoImpl;
import app.persistence.dao.FileLikeDao;
import app.persistence.dao.DatabaseHolder;
import app.persistence.dao.CommunityDaoImpl;
import app.persistence.dao.PageDao;
import app.persistence.dao.WidgetDao;
import app.persistence.dao.MemoryRecordDao;
import app.persistence.dao.WikiArticleWidgetDao;
import app.persistence.dao.WikiArticleDao2;

import java.util.HashMap;

/**
 * What Room's compiler would generate for {@link CoyoMemoryDatabase}: the schema, the
 * observed tables and the DAOs. The comment and sender tables hold the columns the comment reads
 * select (Comment, CommentCounts); timelineItems the columns its item read selects; news the columns the news queries name (an article once per feed); plugins,
 * WikiArticleWidget, attachment, widget, page and community those their DAOs write; page_apps the
 * columns the apps reader (AppResponseQuery) maps.
 */
public final class CoyoMemoryDatabase_Impl extends CoyoMemoryDatabase {
    /**
     * These are the tables the invalidation tracker observes, the drop loop removes on a
     * destructive migration and clearAllTables empties. A table added to CREATE but not here would
     * be created yet never tracked, dropped or cleared. The order differs from CREATE and matters
     * to none of these uses, since no table declares a foreign key.
     */
    static final String[] TABLES = {"sender", "comment", "eventRemoteKeys", "permissions", "video_preview_data", "timelineItems", "event", "plugins", "WikiArticleWidget", "attachment", "widget", "page", "community", "news", "wiki_articles", "likesEntity", "likeCounts", "page_apps", "bookmarkItems"};

    /**
     * Run in this order by createAllTables on a new file; IF NOT EXISTS turns a statement into a
     * no-op when its table is already there. Keys decide what counts as a duplicate: page and
     * community are keyed by id with localType, so community "c1" kept as both JOINED and ALL is
     * two rows. News is keyed by id with personalFeedItem, likesEntity by target, type and sender,
     * and likeCounts by target and type. timelineItems is keyed by its autoincrement internalId
     * alone, so nothing stops two rows sharing one id.
     */
    static final String[] CREATE = {
        "CREATE TABLE IF NOT EXISTS `sender` (`id` TEXT NOT NULL, `slug` TEXT, `created` INTEGER, `modified` INTEGER, `displayName` TEXT, `displayNameInitials` TEXT, `color` TEXT, `senderIsPublic` INTEGER, `imageUrls` TEXT, `typeName` TEXT, `externalWorkspaceMember` INTEGER, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `comment` (`id` TEXT NOT NULL, `targetId` TEXT, `targetTypeName` TEXT, `senderId` TEXT, `created` INTEGER, `modified` INTEGER, `message` TEXT, `edited` INTEGER, `removed` INTEGER, `isReported` INTEGER, `permissions` TEXT, `subCommentCount` INTEGER, `likeCountResponse` TEXT, `subscriptionToken` TEXT, `parentId` TEXT, `subscribedForNotifications` INTEGER, `translatedMessage` TEXT, `isTranslationDisplayed` INTEGER, `isTranslatable` INTEGER, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `eventRemoteKeys` (`id` TEXT NOT NULL, `prevPage` INTEGER, `nextPage` INTEGER, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `permissions` (`id` TEXT NOT NULL, `edit` INTEGER NOT NULL, `like` INTEGER NOT NULL, `share` INTEGER NOT NULL, `comment` INTEGER NOT NULL, `delete` INTEGER, `actAsSender` INTEGER, `accessOriginalAuthor` INTEGER, `sticky` INTEGER, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `video_preview_data` (`id` TEXT NOT NULL, `thumbnailUrl` TEXT, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `timelineItems` (`internalId` INTEGER PRIMARY KEY AUTOINCREMENT, `id` TEXT NOT NULL, `data` TEXT, `timelineSenderId` TEXT NOT NULL, `author` TEXT NOT NULL, `recipient` TEXT, `itemType` TEXT NOT NULL, `created` INTEGER NOT NULL, `stickyExpiry` INTEGER, `restricted` INTEGER, `unread` INTEGER, `parentPublic` INTEGER, `remoteReference` TEXT, `reportThresholdExceeded` INTEGER, `likeCountResponse` TEXT, `relevantShareResponse` TEXT, `commentCount` INTEGER, `linkPreviews` TEXT, `videoPreviews` TEXT, `permissions` TEXT, `subscriptionToken` TEXT, `articleId` TEXT, `savedBookmark` INTEGER NOT NULL, `bookMarkId` TEXT, `isPostConfirmed` INTEGER NOT NULL, `storyTarget` TEXT, `subscribedForNotifications` INTEGER NOT NULL, `isTranslatable` INTEGER NOT NULL, `praisedSenders` TEXT)",
        "CREATE TABLE IF NOT EXISTS `event` (`id` TEXT NOT NULL, `slug` TEXT, `typeName` TEXT, `created` INTEGER NOT NULL, `modified` INTEGER NOT NULL, `displayNameInitials` TEXT, `displayName` TEXT, `color` TEXT, `visibilityName` TEXT, `imageUrls` TEXT, `defaultLanguage` TEXT, `usedLanguage` TEXT, `deleted` INTEGER NOT NULL, `name` TEXT, `place` TEXT, `description` TEXT, `startDate` TEXT, `endDate` TEXT, `timezone` TEXT, `fullDay` INTEGER NOT NULL, `showParticipants` INTEGER NOT NULL, `requestDefiniteAnswer` INTEGER NOT NULL, `status` TEXT, `attendingCount` INTEGER NOT NULL, `isPublic` INTEGER NOT NULL, `limitedParticipants` TEXT, `participationPermission` TEXT, `host` TEXT, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `attachment` (`id` TEXT NOT NULL, `serverId` TEXT, `channelId` TEXT, `name` TEXT, `originalMimeType` TEXT, `contentType` TEXT, `length` INTEGER, `created` INTEGER, `modified` INTEGER, `downloadUrl` TEXT, `localUri` TEXT, `fileId` TEXT, `storage` TEXT, `storageAvailable` INTEGER, `webViewLink` TEXT, `width` INTEGER, `height` INTEGER, `displayName` TEXT, `orientation` INTEGER, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `widget` (`id` TEXT NOT NULL, `parentId` TEXT, `parentType` TEXT, `type` TEXT, `key` TEXT, `slot` TEXT, `priority` INTEGER NOT NULL, `settings` TEXT, `revisionNumber` INTEGER, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `page` (`id` TEXT NOT NULL, `slug` TEXT, `type` TEXT, `created` INTEGER, `displayNameInitials` TEXT, `displayName` TEXT NOT NULL, `color` TEXT, `modified` INTEGER, `publishDate` INTEGER, `name` TEXT NOT NULL, `description` TEXT, `usedLanguage` TEXT, `defaultLanguage` TEXT, `published` INTEGER, `categories` TEXT, `imageUrls` TEXT, `visibility` TEXT, `autoSubscribeType` TEXT, `userSubscriptionsCount` INTEGER, `appNavigation` TEXT, `topApps` TEXT, `subscribed` INTEGER NOT NULL, `autoSubscribed` INTEGER NOT NULL, `isMandatory` INTEGER NOT NULL, `kudosDisabled` INTEGER NOT NULL, `memberCount` INTEGER, `followTargets` TEXT, `localType` TEXT, PRIMARY KEY(`id`, `localType`))",
        "CREATE TABLE IF NOT EXISTS `community` (`id` TEXT NOT NULL, `slug` TEXT, `typeName` TEXT, `created` INTEGER, `displayNameInitials` TEXT, `displayName` TEXT, `color` TEXT, `modified` INTEGER, `publishDate` INTEGER, `name` TEXT, `description` TEXT, `usedLanguage` TEXT, `defaultLanguage` TEXT, `published` INTEGER, `categories` TEXT, `imageUrls` TEXT, `visibility` TEXT, `membershipStatus` TEXT, `communityIsPublic` INTEGER NOT NULL, `appNavigation` TEXT, `topApps` TEXT, `subscribed` INTEGER NOT NULL, `memberCount` INTEGER NOT NULL, `permissions` TEXT, `localType` TEXT, `kudosDisabled` INTEGER NOT NULL, PRIMARY KEY(`id`, `localType`))",
        "CREATE TABLE IF NOT EXISTS `news` (`id` TEXT NOT NULL, `appId` TEXT, `personalFeedItem` INTEGER NOT NULL, `published` INTEGER NOT NULL, `publishDate` INTEGER, `created` INTEGER, `likeCountResponse` TEXT, `title` TEXT, `teaser` TEXT, `senderName` TEXT, `imageUrl` TEXT, `sender` TEXT, PRIMARY KEY(`id`, `personalFeedItem`))",
        "CREATE TABLE IF NOT EXISTS `plugins` (`id` TEXT NOT NULL, `manifest` TEXT, `enabled` INTEGER NOT NULL, `restricted` INTEGER NOT NULL, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `WikiArticleWidget` (`id` TEXT NOT NULL, `title` TEXT, `url` TEXT, `modified` INTEGER, `senderId` TEXT, `senderName` TEXT, `senderProfileUrl` TEXT, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `wiki_articles` (`id` TEXT NOT NULL, `appId` TEXT, `senderId` TEXT, `author` TEXT, `title` TEXT, `created` INTEGER, `modified` INTEGER, `displayName` TEXT, `typeName` TEXT, `itemType` TEXT, `parentPublic` INTEGER NOT NULL, `sortOrder` INTEGER, `wikiArticles` INTEGER, `parentId` TEXT, `shareCount` INTEGER NOT NULL, `revisionNumber` INTEGER NOT NULL, `translations` TEXT, `defaultLanguage` TEXT, `subscriptionToken` TEXT, `commentCount` INTEGER NOT NULL, `likeCount` TEXT, `permissions` TEXT, `subscribedForNotifications` INTEGER NOT NULL, `teaserImageWideUrl` TEXT, `showTeaserWithText` INTEGER, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `likesEntity` (`targetId` TEXT NOT NULL, `targetType` TEXT NOT NULL, `senderId` TEXT NOT NULL, `created` INTEGER NOT NULL, `displayName` TEXT, PRIMARY KEY(`targetId`, `targetType`, `senderId`))",
        "CREATE TABLE IF NOT EXISTS `likeCounts` (`targetId` TEXT NOT NULL, `targetType` TEXT NOT NULL, `migrated` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`targetId`, `targetType`))",
        "CREATE TABLE IF NOT EXISTS `page_apps` (`id` TEXT NOT NULL, `key` TEXT, `displayName` TEXT, `slug` TEXT, `typeName` TEXT, `active` INTEGER NOT NULL, `senderId` TEXT, `senderSlug` TEXT, `senderType` TEXT, `senderName` TEXT, `rootFolderId` TEXT, `_permissions` TEXT, `group` TEXT, `settings` TEXT, `defaultLanguage` TEXT, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `bookmarkItems` (`id` TEXT NOT NULL, `targetType` TEXT, `targetId` TEXT, `type` TEXT, `url` TEXT, `contentUrl` TEXT, `data` TEXT, `wasDeleted` INTEGER NOT NULL, `author` TEXT, `event` TEXT, `linkPreviews` TEXT, `videoPreviews` TEXT, `attachments` TEXT, PRIMARY KEY(`id`))",
    };

    /**
     * Written into room_master_table when the tables are created and passed to the open helper as
     * the expected hash. On each later open the stored value is compared with it, so a file
     * stamped with a different string is refused.
     */
    private static final String IDENTITY_HASH = "c0y0memorydb5schema";

    /**
     * Each volatile field below holds the one DAO its getter builds and stays null until that
     * getter is first called. Being volatile lets a getter's unlocked first read see an instance
     * that another thread finished building under the lock.
     */
    private volatile EventRemoteKeyDao _eventRemoteKeyDao;


    private volatile EventDao _eventDao;

    private volatile ChannelDao2 _pluginDao;

    private volatile MemoryRecordDao _senderDao;

    private volatile WikiArticleWidgetDao _wikiArticleWidgetDao;

    private volatile CommentDao _commentDao;

    private volatile AttachmentDao _attachmentDao;

    private volatile WidgetDao _widgetDao;

    private volatile PageDao _pageDao;

    private volatile CommunityDaoImpl _communityDao;

    private volatile DatabaseHolder _appsDao;

    private volatile NewsDaoImpl _newsDao;

    private volatile FileLikeDao _fileLikeDao;
    private volatile WikiArticleDao2 _wikiArticleDao;

    /**
     * Called by the database while it initialises; the returned helper opens the file named in
     * config, running CREATE on a new file and the drop loop over TABLES on a destructive
     * migration.
     */
    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // mCallbacks is passed as a lambda so the callback list is read each time an event fires,
        // not copied when the helper is built.
        return SchemaOpenHelper.create(config, VERSION, IDENTITY_HASH, CREATE, TABLES, () -> mCallbacks, db -> {
            // Runs before the registered onOpen callbacks, so those callbacks see mDatabase set
            // and the tracker started on this connection.
            mDatabase = db;
            internalInitInvalidationTracker(db);
        });
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean no FTS shadow tables and no views, so only the names in TABLES
        // are watched for changes.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Deletes the rows of every table in TABLES but keeps the tables; false skips foreign-key
        // handling, which the schema does not need because no CREATE statement declares a foreign
        // key.
        performClear(false, TABLES);
    }

    /**
     * Returns the single EventRemoteKeyDao of this database, building it on the first call with
     * double-checked locking; every later call, from any thread, gets the same instance.
     */
    @Override
    public EventRemoteKeyDao eventRemoteKeyDao() {
        // Fast path once the DAO exists: no lock is taken.
        if (_eventRemoteKeyDao != null) {
            return _eventRemoteKeyDao;
        }
        // All caching getters lock the same monitor, the database itself, so no two of them build
        // a DAO at the same moment.
        synchronized (this) {
            // Checked again inside the lock because another thread may have built the DAO between
            // the first check and taking the lock; without this check a second instance could
            // replace the first.
            if (_eventRemoteKeyDao == null) {
                _eventRemoteKeyDao = new EventRemoteKeyDao(this);
            }
            return _eventRemoteKeyDao;
        }
    }

    /**
     * Same build-once pattern as eventRemoteKeyDao, cached in _eventDao.
     */
    @Override
    public EventDao eventDao() {
        if (_eventDao != null) {
            return _eventDao;
        }
        synchronized (this) {
            if (_eventDao == null) {
                _eventDao = new EventDao(this);
            }
            return _eventDao;
        }
    }

    /**
     * pluginDao hands out a ChannelDao2, built once and cached in _pluginDao.
     */
    @Override
    public ChannelDao2 pluginDao() {
        if (_pluginDao != null) {
            return _pluginDao;
        }
        synchronized (this) {
            if (_pluginDao == null) {
                _pluginDao = new ChannelDao2(this);
            }
            return _pluginDao;
        }
    }

    /**
     * senderDao hands out a MemoryRecordDao, built once and kept in _senderDao.
     */
    @Override
    public MemoryRecordDao senderDao() {
        if (_senderDao != null) {
            return _senderDao;
        }
        synchronized (this) {
            if (_senderDao == null) {
                _senderDao = new MemoryRecordDao(this);
            }
            return _senderDao;
        }
    }

    /**
     * Builds the WikiArticleWidgetDao once; later calls return the cached one.
     */
    @Override
    public WikiArticleWidgetDao wikiArticleWidgetDao() {
        if (_wikiArticleWidgetDao != null) {
            return _wikiArticleWidgetDao;
        }
        synchronized (this) {
            if (_wikiArticleWidgetDao == null) {
                _wikiArticleWidgetDao = new WikiArticleWidgetDao(this);
            }
            return _wikiArticleWidgetDao;
        }
    }

    /**
     * Build-once getter for the CommentDao, held in _commentDao.
     */
    @Override
    public CommentDao commentDao() {
        if (_commentDao != null) {
            return _commentDao;
        }
        synchronized (this) {
            if (_commentDao == null) {
                _commentDao = new CommentDao(this);
            }
            return _commentDao;
        }
    }

    /**
     * Build-once getter for the AttachmentDao, held in _attachmentDao.
     */
    @Override
    public AttachmentDao attachmentDao() {
        if (_attachmentDao != null) {
            return _attachmentDao;
        }
        synchronized (this) {
            if (_attachmentDao == null) {
                _attachmentDao = new AttachmentDao(this);
            }
            return _attachmentDao;
        }
    }

    /**
     * Build-once getter for the WidgetDao.
     */
    @Override
    public WidgetDao widgetDao() {
        if (_widgetDao != null) {
            return _widgetDao;
        }
        synchronized (this) {
            if (_widgetDao == null) {
                _widgetDao = new WidgetDao(this);
            }
            return _widgetDao;
        }
    }

    /**
     * Build-once getter for the PageDao.
     */
    @Override
    public PageDao pageDao() {
        if (_pageDao != null) {
            return _pageDao;
        }
        synchronized (this) {
            if (_pageDao == null) {
                _pageDao = new PageDao(this);
            }
            return _pageDao;
        }
    }

    /**
     * communityDao returns a CommunityDaoImpl, built once like the getters above.
     */
    @Override
    public CommunityDaoImpl communityDao() {
        if (_communityDao != null) {
            return _communityDao;
        }
        synchronized (this) {
            if (_communityDao == null) {
                _communityDao = new CommunityDaoImpl(this);
            }
            return _communityDao;
        }
    }

    /**
     * appsDao returns a DatabaseHolder, built once and cached in _appsDao.
     */
    @Override
    public DatabaseHolder appsDao() {
        if (_appsDao != null) {
            return _appsDao;
        }
        synchronized (this) {
            if (_appsDao == null) {
                _appsDao = new DatabaseHolder(this);
            }
            return _appsDao;
        }
    }

    /**
     * newsDao returns a NewsDaoImpl, built once and cached in _newsDao.
     */
    @Override
    public NewsDaoImpl newsDao() {
        if (_newsDao != null) {
            return _newsDao;
        }
        synchronized (this) {
            if (_newsDao == null) {
                _newsDao = new NewsDaoImpl(this);
            }
            return _newsDao;
        }
    }

    /**
     * Build-once getter for the FileLikeDao.
     */
    @Override
    public FileLikeDao fileLikeDao() {
        if (_fileLikeDao != null) {
            return _fileLikeDao;
        }
        synchronized (this) {
            if (_fileLikeDao == null) {
                _fileLikeDao = new FileLikeDao(this);
            }
            return _fileLikeDao;
        }
    }

    /**
     * wikiArticleDao returns a WikiArticleDao2 and is the last getter that caches its DAO.
     */
    @Override
    public WikiArticleDao2 wikiArticleDao() {
        if (_wikiArticleDao != null) {
            return _wikiArticleDao;
        }
        synchronized (this) {
            if (_wikiArticleDao == null) {
                _wikiArticleDao = new WikiArticleDao2(this);
            }
            return _wikiArticleDao;
        }
    }

    /**
     * From here on each getter builds a fresh DAO on every call and keeps no field, so two calls
     * return two distinct objects bound to the same database.
     */
    @Override
    public dao.ChannelStore channelStore() {
        return new dao.ChannelStore(this);
    }

    @Override
    public dao.FileLikeableDao fileLikeableDao() {
        return new dao.FileLikeableDao(this);
    }

    @Override
    public dao.CommunityMemberDao communityMemberDao() {
        return new dao.CommunityMemberDao(this);
    }

    /**
     * channelDao returns a new MemoryChannelDao on each call, while pluginDao returns the cached
     * ChannelDao2.
     */
    @Override
    public dao.MemoryChannelDao channelDao() {
        return new dao.MemoryChannelDao(this);
    }

    @Override
    public dao.NewsFeedDao newsFeedDao() {
        return new dao.NewsFeedDao(this);
    }

    @Override
    public dao.PageWidgetDao pageWidgetDao() {
        return new dao.PageWidgetDao(this);
    }

    @Override
    public dao.LatestFilesDao latestFilesDao() {
        return new dao.LatestFilesDao(this);
    }

    @Override
    public dao.SimpleFilterItemDao simpleFilterItemDao() {
        return new dao.SimpleFilterItemDao(this);
    }

    @Override
    public dao.CommunityWidgetDao communityWidgetDao() {
        return new dao.CommunityWidgetDao(this);
    }

    /**
     * The widget DAOs from here to widgetEventDao are each built anew per call.
     */
    @Override
    public dao.WidgetItemDao widgetItemDao() {
        return new dao.WidgetItemDao(this);
    }

    @Override
    public dao.WidgetFileDao widgetFileDao() {
        return new dao.WidgetFileDao(this);
    }

    @Override
    public dao.WidgetPageDao widgetPageDao() {
        return new dao.WidgetPageDao(this);
    }

    @Override
    public dao.WidgetLinkDao widgetLinkDao() {
        return new dao.WidgetLinkDao(this);
    }

    @Override
    public dao.WidgetMediaDao widgetMediaDao() {
        return new dao.WidgetMediaDao(this);
    }

    @Override
    public dao.WidgetPollDao widgetPollDao() {
        return new dao.WidgetPollDao(this);
    }

    @Override
    public dao.WidgetEventDao widgetEventDao() {
        return new dao.WidgetEventDao(this);
    }

    /**
     * The one DAO from the wrapper package; it is also new on each call.
     */
    @Override
    public wrapper.CommentLikeableDao commentLikeableDao() {
        return new wrapper.CommentLikeableDao(this);
    }

    @Override
    public dao.TimelineLikeableDao timelineLikeableDao() {
        return new dao.TimelineLikeableDao(this);
    }

    @Override
    public dao.ActiveChannelDao activeChannelDao() {
        return new dao.ActiveChannelDao(this);
    }

    /**
     * LikesDao is built anew on each call, unlike the cached FileLikeDao above.
     */
    @Override
    public app.persistence.dao.LikesDao likesDao() {
        return new app.persistence.dao.LikesDao(this);
    }

    /**
     * BookmarkDao is likewise new on each call.
     */
    @Override
    public app.persistence.dao.BookmarkDao bookmarkDao() {
        return new app.persistence.dao.BookmarkDao(this);
    }
}
