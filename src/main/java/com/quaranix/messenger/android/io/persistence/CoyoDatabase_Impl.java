/*
 * Supplies the concrete version-41 Room database: tracked table names, CREATE statements, open
 * helper, invalidation tracking, table clearing and the DAO getters. createOpenHelper passes
 * VERSION, IDENTITY_HASH, CREATE and TABLES to SchemaOpenHelper. Its callback stores the opened
 * database in mDatabase before invalidation tracking starts on it. Most DAOs are built lazily
 * once, under a lock on this database, and cached in volatile fields. The alias getters return
 * those same cached objects, while fileRecordDao, videoStore, latestFilesDao and userDao build a
 * new object on each call.
 */
package com.quaranix.messenger.android.io.persistence;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.persistence.dao.CacheRecordDao;
import app.persistence.dao.ContactDao;
import app.persistence.dao.NewColleagueDao;
import app.persistence.dao.ChannelMemberDao;

import app.persistence.dao.UploadRepository;

import app.persistence.dao.UnreadCountDao;

import app.persistence.dao.AttachmentDao;
import app.persistence.NotificationTableMigration;
import app.persistence.dao.ChannelDao;
import app.persistence.dao.NotificationDao;
import app.persistence.dao.MessageDao;
import app.persistence.dao.AnalyticsContextDao;
import app.persistence.dao.AttachmentUploadDao;

import java.util.HashMap;

/**
 * What Room's compiler would generate for {@link CoyoDatabase}: the schema of version 41, the
 * observed tables and the DAOs. The message_attachment table, whose entity is not in the build yet,
 * holds the columns the app's queries select.
 */
public final class CoyoDatabase_Impl extends CoyoDatabase {
    /**
     * Names the tables that the invalidation tracker watches and that clearAllTables empties, so
     * each name must match a table created in CREATE. contactSearch is not listed. Deleting
     * contact rows fires the contactSearch_delete trigger for each row, which removes the matching
     * index rows.
     */
    static final String[] TABLES = {"channel", "attachment_upload", "message_attachment", "attachment", "message", "unread_message_count", "file_upload", "channel_draft", "channel_pin", "contact", "analytics_data", "notification",
        "channel_contact", "message_upload", "newColleagues"};

    /**
     * Every statement uses IF NOT EXISTS, so an object that already exists is left as it is,
     * columns included, and causes no error. The contactSearch triggers delete the index row for
     * the old rowid and then write displayName, firstName and lastName joined by spaces. ifnull
     * turns a null part into an empty string, so names null, Ann and Lee give the searchText " Ann
     * Lee".
     */
    static final String[] CREATE = {
        "CREATE TABLE IF NOT EXISTS `newColleagues` (`id` TEXT NOT NULL, `joinedTs` INTEGER NOT NULL, `userHasSeen` INTEGER NOT NULL, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `channel` (`id` TEXT NOT NULL, `type` TEXT, `name` TEXT, `updated` INTEGER, `updatedId` INTEGER, `message` TEXT, `admins` TEXT, `deleted` INTEGER, `muted` INTEGER DEFAULT 0, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `attachment_upload` (`id` TEXT NOT NULL, `attachmentId` TEXT, `channelId` TEXT, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `message_attachment` (`messageId` TEXT NOT NULL, `attachmentId` TEXT NOT NULL, PRIMARY KEY(`messageId`, `attachmentId`))",
        "CREATE TABLE IF NOT EXISTS `attachment` (`id` TEXT NOT NULL, `serverId` TEXT, `channelId` TEXT, `name` TEXT, `originalMimeType` TEXT, `contentType` TEXT, `length` INTEGER, `created` INTEGER, `modified` INTEGER, `downloadUrl` TEXT, `localUri` TEXT, `fileId` TEXT, `storage` TEXT, `storageAvailable` INTEGER, `webViewLink` TEXT, `width` INTEGER, `height` INTEGER, `displayName` TEXT, `orientation` INTEGER, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `message` (`id` TEXT NOT NULL, `serverId` TEXT, `channelId` TEXT, `message` TEXT, `notificationType` TEXT, `notificationArg1` TEXT, `notificationArg2` TEXT, `created` INTEGER NOT NULL, `contact` TEXT, `updatedId` INTEGER NOT NULL, `syncingState` TEXT, `hasAttachments` INTEGER, `deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `unread_message_count` (`count` INTEGER NOT NULL, `channelId` TEXT NOT NULL, `contactId` TEXT NOT NULL, PRIMARY KEY(`channelId`, `contactId`))",
        "CREATE TABLE IF NOT EXISTS `file_upload` (`id` TEXT NOT NULL, `serverUid` TEXT, `localUri` TEXT, `filename` TEXT, `contentType` TEXT, `length` INTEGER, `created` INTEGER NOT NULL, `uploaded` INTEGER, `uploadState` TEXT, `sendOriginalFile` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `channel_draft` (`channelId` TEXT NOT NULL, `draft` TEXT, PRIMARY KEY(`channelId`))",
        "CREATE TABLE IF NOT EXISTS `channel_pin` (`channelId` TEXT NOT NULL, `pinned` INTEGER NOT NULL, PRIMARY KEY(`channelId`))",
        "CREATE TABLE IF NOT EXISTS `contact` (`id` TEXT NOT NULL, `updatedId` INTEGER NOT NULL, `firstName` TEXT, `lastName` TEXT, `displayName` TEXT, `active` INTEGER NOT NULL, `follow` INTEGER NOT NULL, `email` TEXT, `status` TEXT, `company` TEXT, `jobTitle` TEXT, `department` TEXT, `mobile` TEXT, `phone` TEXT, `location` TEXT, `website` TEXT, `languages` TEXT, `homeTown` TEXT, `skype` TEXT, `xing` TEXT, `linkedin` TEXT, `twitter` TEXT, `facebook` TEXT, `office` TEXT, `education` TEXT, `interests` TEXT, `projects` TEXT, `expertise` TEXT, `about` TEXT, `displayNameInitials` TEXT, `color` TEXT, `avatar` TEXT, `birthday` TEXT, `externalWorkspaceMember` INTEGER NOT NULL, `slug` TEXT, `interactions` INTEGER NOT NULL, `customProperties` TEXT, `cover` TEXT, `room` TEXT, `haiiloPronouns` TEXT, `hasMessagingPermission` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `analytics_data` (`id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `contextId` TEXT, `eventType` TEXT, `contextType` TEXT, `startTime` INTEGER, `endTime` INTEGER, `payloadId` TEXT, `sentToServer` INTEGER NOT NULL, `sentToServerDate` INTEGER, PRIMARY KEY(`id`))",
        NotificationTableMigration.CREATE_SQL,
        "CREATE TABLE IF NOT EXISTS `channel_contact` (`channelId` TEXT NOT NULL, `contactId` TEXT NOT NULL, `admin` INTEGER NOT NULL, `muted` INTEGER NOT NULL, `active` INTEGER NOT NULL DEFAULT 1, `deleted` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`channelId`, `contactId`))",
        "CREATE TABLE IF NOT EXISTS `message_upload` (`attachmentId` TEXT NOT NULL, `messageId` TEXT, `webViewLink` TEXT, PRIMARY KEY(`attachmentId`))",
        // The contacts' full-text index for the mention search ("contactSearch MATCH ..."), kept by triggers; a row's docid is its contact's rowid.
        "CREATE VIRTUAL TABLE IF NOT EXISTS `contactSearch` USING fts4(`searchText`)",
        "CREATE TRIGGER IF NOT EXISTS `contactSearch_insert` AFTER INSERT ON `contact` BEGIN DELETE FROM `contactSearch` WHERE docid = new.rowid; "
            + "INSERT INTO `contactSearch`(docid, `searchText`) VALUES (new.rowid, ifnull(new.displayName, '') || ' ' || ifnull(new.firstName, '') || ' ' || ifnull(new.lastName, '')); END",
        "CREATE TRIGGER IF NOT EXISTS `contactSearch_update` AFTER UPDATE ON `contact` BEGIN DELETE FROM `contactSearch` WHERE docid = old.rowid; "
            + "INSERT INTO `contactSearch`(docid, `searchText`) VALUES (new.rowid, ifnull(new.displayName, '') || ' ' || ifnull(new.firstName, '') || ' ' || ifnull(new.lastName, '')); END",
        "CREATE TRIGGER IF NOT EXISTS `contactSearch_delete` AFTER DELETE ON `contact` BEGIN DELETE FROM `contactSearch` WHERE docid = old.rowid; END",
    };

    private static final String IDENTITY_HASH = "c0y0db41schema";

    /**
     * These fields are volatile so that a DAO assigned inside the synchronized block is seen fully
     * built by threads that read it on the unlocked path. Each field stays null until its getter
     * first runs.
     */
    private volatile CacheRecordDao _cacheRecordDao;
    private volatile ContactDao _contactDao;

    private volatile NewColleagueDao _newColleagueDao;

    private volatile UploadRepository _fileUploadDao;

    private volatile UnreadCountDao _unreadCountDao;

    private volatile AttachmentDao _attachmentDao;

    private volatile MessageDao _messageDao;

    private volatile AnalyticsContextDao _analyticsDao;

    private volatile ChannelDao _channelDao;

    private volatile NotificationDao _notificationDao;

    private volatile ChannelMemberDao _channelMemberDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // The first lambda reads mCallbacks each time it is called rather than once here, so it
        // yields the callbacks set at that moment. The second lambda stores the database it is
        // given in mDatabase and only then starts invalidation tracking on it, so the tracker and
        // the class use the same database.
        return SchemaOpenHelper.create(config, VERSION, IDENTITY_HASH, CREATE, TABLES, () -> mCallbacks, db -> {
            mDatabase = db;
            internalInitInvalidationTracker(db);
        });
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps register no shadow tables and no views, so only the names in TABLES
        // are tracked.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Empties every table in TABLES, while the database file and schema stay. The false flag
        // skips foreign-key handling, and none of the literal CREATE statements declares a foreign
        // key.
        performClear(false, TABLES);
    }

    /**
     * The same double-checked lazy creation is used in each cached getter below. Once the field is
     * set, the unlocked read returns it. Otherwise the lock lets one thread build the DAO, and the
     * second null check stops a thread that waited on the lock from building another one.
     */
    @Override
    public CacheRecordDao channelDraftDao() {
        if (_cacheRecordDao != null) {
            return _cacheRecordDao;
        }
        // Every cached getter locks this same database object, so the first build of one DAO
        // briefly blocks the first build of any other.
        synchronized (this) {
            if (_cacheRecordDao == null) {
                _cacheRecordDao = new CacheRecordDao(this);
            }
            return _cacheRecordDao;
        }
    }

    @Override
    public ContactDao contactDao() {
        if (_contactDao != null) {
            return _contactDao;
        }
        synchronized (this) {
            if (_contactDao == null) {
                _contactDao = new ContactDao(this);
            }
            return _contactDao;
        }
    }

    @Override
    public UploadRepository fileUploadDao() {
        // fileUploadDao and uploadStateDao both return this one instance.
        if (_fileUploadDao != null) {
            return _fileUploadDao;
        }
        synchronized (this) {
            if (_fileUploadDao == null) {
                _fileUploadDao = new UploadRepository(this);
            }
            return _fileUploadDao;
        }
    }

    @Override
    public UnreadCountDao unreadCountDao() {
        if (_unreadCountDao != null) {
            return _unreadCountDao;
        }
        synchronized (this) {
            if (_unreadCountDao == null) {
                _unreadCountDao = new UnreadCountDao(this);
            }
            return _unreadCountDao;
        }
    }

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

    @Override
    public MessageDao messageDao() {
        // messageDao and lastMessageDao both return this one instance.
        if (_messageDao != null) {
            return _messageDao;
        }
        synchronized (this) {
            if (_messageDao == null) {
                _messageDao = new MessageDao(this);
            }
            return _messageDao;
        }
    }

    @Override
    public AnalyticsContextDao analyticsDao() {
        if (_analyticsDao != null) {
            return _analyticsDao;
        }
        synchronized (this) {
            if (_analyticsDao == null) {
                _analyticsDao = new AnalyticsContextDao(this);
            }
            return _analyticsDao;
        }
    }

    @Override
    public ChannelDao channelDao() {
        // channelDao, channelSyncDao and channelEntityDao all return this one instance.
        if (_channelDao != null) {
            return _channelDao;
        }
        synchronized (this) {
            if (_channelDao == null) {
                _channelDao = new ChannelDao(this);
            }
            return _channelDao;
        }
    }

    @Override
    public NotificationDao notificationDao() {
        if (_notificationDao != null) {
            return _notificationDao;
        }
        synchronized (this) {
            if (_notificationDao == null) {
                _notificationDao = new NotificationDao(this);
            }
            return _notificationDao;
        }
    }

    @Override
    public ChannelMemberDao channelMemberDao() {
        if (_channelMemberDao != null) {
            return _channelMemberDao;
        }
        synchronized (this) {
            if (_channelMemberDao == null) {
                _channelMemberDao = new ChannelMemberDao(this);
            }
            return _channelMemberDao;
        }
    }

    /**
     * These aliases forward to the cached getters, so callers that ask under different names still
     * get the same object and the same lazy creation.
     */
    @Override
    public ChannelDao channelSyncDao() {
        return channelDao();
    }

    @Override
    public ChannelDao channelEntityDao() {
        return channelDao();
    }

    @Override
    public MessageDao lastMessageDao() {
        return messageDao();
    }

    private volatile dao.MessageUploadDao_Impl _messageUploadDao;

    private volatile AttachmentUploadDao _attachmentUploadDao;

    /**
     * Cached in the same way as the getters above, although its type comes from the dao package.
     */
    @Override
    public dao.MessageUploadDao_Impl messageUploadDao() {
        if (_messageUploadDao != null) {
            return _messageUploadDao;
        }
        synchronized (this) {
            if (_messageUploadDao == null) {
                _messageUploadDao = new dao.MessageUploadDao_Impl(this);
            }
            return _messageUploadDao;
        }
    }

    @Override
    public UploadRepository uploadStateDao() {
        return fileUploadDao();
    }

    @Override
    public AttachmentUploadDao attachmentUploadDao() {
        if (_attachmentUploadDao != null) {
            return _attachmentUploadDao;
        }
        synchronized (this) {
            if (_attachmentUploadDao == null) {
                _attachmentUploadDao = new AttachmentUploadDao(this);
            }
            return _attachmentUploadDao;
        }
    }

    @Override
    public app.persistence.dao.SyncMarkerDao fileRecordDao() {
        // Unlike the cached getters, this getter and the three below build a new object on every
        // call, so two calls return two distinct instances, each constructed with this database.
        return new app.persistence.dao.SyncMarkerDao(this);
    }

    @Override
    public dao.VideoStore videoStore() {
        return new dao.VideoStore(this);
    }

    @Override
    public dao.LatestFilesDao latestFilesDao() {
        return new dao.LatestFilesDao(this);
    }

    @Override
    public dao.UserDao userDao() {
        return new dao.UserDao(this);
    }

    /**
     * Uses the same double-checked creation as the other cached getters and keeps its single
     * instance in _newColleagueDao.
     */
    @Override
    public NewColleagueDao newColleagueDao() {
        if (_newColleagueDao != null) {
            return _newColleagueDao;
        }
        synchronized (this) {
            if (_newColleagueDao == null) {
                _newColleagueDao = new NewColleagueDao(this);
            }
            return _newColleagueDao;
        }
    }
}
