/*
 * Gives Room's EntityInsertionAdapter the SQL and column bindings for many tables in one class.
 * The variant fixed at construction picks the statement text in createQuery and, in bind, how an
 * entity's fields fill that statement's placeholders. The two switches must pair each variant with
 * the same table and the same column order; a mismatch binds values to the wrong columns or the
 * wrong count. For variants 7 and 16, the type of the owning DAO also decides between two tables.
 * Several cases take converters from that DAO to turn lists, maps and objects into strings. The
 * public static binders take only a statement and an entity, and the four null-aware helpers at
 * the end write SQL NULL for absent values.
 */
package work.storage;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.prefs.shared.Converters;
import com.quaranix.messenger.android.io.persistence.data.Attachment;
import app.timeline.tracking.AttachmentUpload;
import app.timeline.tracking.UploadProgress;
import app.timeline.tracking.CacheRecord;
import app.timeline.tracking.Channel2;
import app.timeline.tracking.ChannelMember;
import app.timeline.tracking.CommunityFile;
import app.timeline.tracking.FileRecord;
import app.timeline.tracking.ItemFlags;
import app.timeline.tracking.Message;
import app.timeline.tracking.AnalyticsContext;
import app.persistence.dao.AnalyticsContextDao;
import app.persistence.dao.NewColleagueDao;
import app.persistence.dao.ChannelDao2;
import app.persistence.dao.CommunityDaoImpl;
import com.quaranix.messenger.android.io.persistence.data.Community;
import app.persistence.dao.PageDao;
import com.quaranix.messenger.android.io.persistence.data.Page;
import app.persistence.dao.WidgetDao;
import app.timeline.tracking.Widget;
import app.persistence.dao.CommentDao;
import com.quaranix.messenger.android.io.persistence.data.Comment;
import app.persistence.dao.MemoryRecordDao;
import app.persistence.dao.WikiArticleWidgetDao;
import app.timeline.tracking.Channel3;
import app.timeline.tracking.CommentCounts;
import com.quaranix.messenger.android.io.persistence.data.WikiArticleWidget;
import entity.NewColleague;
import entity.Notification;
import app.timeline.tracking.RemoteKey;

/**
 * The insert statements of the DAOs; the variant picks the table. Variant 1 is the plain INSERT
 * that an upsert starts with, every other variant replaces a row with the same primary key.
 */
public final class InsertionAdapter extends EntityInsertionAdapter {
    /**
     * Chooses the table and conflict clause. It must be a value handled by both switches; any
     * other value throws IllegalStateException as soon as the statement is first created.
     */
    public final int variant;
    /**
     * Typed as Object, so the cases cast it to the DAO class whose converters they need. A variant
     * paired with a DAO of another class throws ClassCastException during bind, for example
     * variant 3 given anything but a WidgetDao.
     */
    public final Object dao;

    /**
     * The database is handed to the superclass, which compiles the statement against it.
     */
    public InsertionAdapter(Object dao, RoomDatabase database, int variant) {
        super(database);
        this.dao = dao;
        this.variant = variant;
    }

    /**
     * Room's shared statement compiles this text and may reuse the compiled statement for later
     * inserts, so the result depends only on the final fields variant and dao.
     */
    @Override
    protected String createQuery() {
        switch (variant) {
            // Variants 0 and 1 write the same three columns and differ only in conflict handling:
            // a duplicate id replaces the row under 0 but raises a constraint error under 1.
            case 0:
                return "INSERT OR REPLACE INTO `eventRemoteKeys` (`id`,`prevPage`,`nextPage`) VALUES (?,?,?)";
            case 1:
                return "INSERT INTO `eventRemoteKeys` (`id`,`prevPage`,`nextPage`) VALUES (?,?,?)";
            // Nine columns, filled from an ItemFlags entity by case 5 of bind.
            case 5:
                return "INSERT OR REPLACE INTO `permissions` (`id`,`edit`,`like`,`share`,`comment`,`delete`,`actAsSender`,`accessOriginalAuthor`,`sticky`) VALUES (?,?,?,?,?,?,?,?,?)";
            // Filled from a FileRecord entity, id and thumbnail only.
            case 13:
                return "INSERT OR REPLACE INTO `video_preview_data` (`id`,`thumbnailUrl`) VALUES (?,?)";
            // OR IGNORE keeps an existing row whose key conflicts and drops the new one. The
            // columns and binding are the same as variant 30, which replaces the row instead.
            case 41:
                return "INSERT OR IGNORE INTO `contact` (`id`,`updatedId`,`firstName`,`lastName`,`displayName`,`active`,`follow`,`email`,`status`,`company`,`jobTitle`,`department`,`mobile`,`phone`,`location`,`website`,`languages`,`homeTown`,`skype`,`xing`,`linkedin`,`twitter`,`facebook`,`office`,`education`,`interests`,`projects`,`expertise`,`about`,`displayNameInitials`,`color`,`avatar`,`birthday`,`externalWorkspaceMember`,`slug`,`interactions`,`customProperties`,`cover`,`room`,`haiiloPronouns`,`hasMessagingPermission`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // Four columns from a ChannelMember, with both ids bound as required strings.
            case 40:
                return "INSERT OR REPLACE INTO `channel_contact` (`channelId`,`contactId`,`admin`,`muted`) VALUES (?,?,?,?)";
            case 30:
                return "INSERT OR REPLACE INTO `contact` (`id`,`updatedId`,`firstName`,`lastName`,`displayName`,`active`,`follow`,`email`,`status`,`company`,`jobTitle`,`department`,`mobile`,`phone`,`location`,`website`,`languages`,`homeTown`,`skype`,`xing`,`linkedin`,`twitter`,`facebook`,`office`,`education`,`interests`,`projects`,`expertise`,`about`,`displayNameInitials`,`color`,`avatar`,`birthday`,`externalWorkspaceMember`,`slug`,`interactions`,`customProperties`,`cover`,`room`,`haiiloPronouns`,`hasMessagingPermission`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // One row per channel holding its draft text, filled from a CacheRecord.
            case 15:
                return "INSERT OR REPLACE INTO `channel_draft` (`channelId`,`draft`) VALUES (?,?)";
            // Ten columns, filled by bindUpload from an AttachmentUpload.
            case 31:
                return "INSERT OR REPLACE INTO `file_upload` (`id`,`serverUid`,`localUri`,`filename`,`contentType`,`length`,`created`,`uploaded`,`uploadState`,`sendOriginalFile`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            // The count comes first, matching the order in which case 12 of bind fills it from an
            // UploadProgress.
            case 12:
                return "INSERT OR REPLACE INTO `unread_message_count` (`count`,`channelId`,`contactId`) VALUES (?,?,?)";
            case 7:
                // Variant 7 serves two DAOs; the owning DAO picks the table.
                if (dao instanceof NewColleagueDao) {
                    return "INSERT OR REPLACE INTO `newColleagues` (`id`,`joinedTs`,`userHasSeen`) VALUES (?,?,?)";
                }
                // Any DAO other than NewColleagueDao gets the ten analytics_data columns that
                // bindAnalyticsContext fills.
                return "INSERT OR REPLACE INTO `analytics_data` (`id`,`timestamp`,`contextId`,`eventType`,`contextType`,`startTime`,`endTime`,`payloadId`,`sentToServer`,`sentToServerDate`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            case 2:
                // Nineteen columns, filled by bindComment with the converters of a CommentDao.
                return "INSERT OR REPLACE INTO `comment` (`id`,`targetId`,`targetTypeName`,`senderId`,`created`,`modified`,`message`,`edited`,`removed`,`isReported`,`permissions`,`subCommentCount`,`likeCountResponse`,`subscriptionToken`,`parentId`,`subscribedForNotifications`,`translatedMessage`,`isTranslationDisplayed`,`isTranslatable`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 3:
                // Nine columns; the widget type, its settings and the revision number are written
                // by case 3 of bind.
                return "INSERT OR REPLACE INTO `widget` (`id`,`parentId`,`parentType`,`type`,`key`,`slot`,`priority`,`settings`,`revisionNumber`) VALUES (?,?,?,?,?,?,?,?,?)";
            case 4:
                return "INSERT OR REPLACE INTO `page` (`id`,`slug`,`type`,`created`,`displayNameInitials`,`displayName`,`color`,`modified`,`publishDate`,`name`,`description`,`usedLanguage`,`defaultLanguage`,`published`,`categories`,`imageUrls`,`visibility`,`autoSubscribeType`,`userSubscriptionsCount`,`appNavigation`,`topApps`,`subscribed`,`autoSubscribed`,`isMandatory`,`kudosDisabled`,`memberCount`,`followTargets`,`localType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 9:
                // Twenty-six columns in the order bindCommunity writes them, which differs from
                // the page column order after visibility.
                return "INSERT OR REPLACE INTO `community` (`id`,`slug`,`typeName`,`created`,`displayNameInitials`,`displayName`,`color`,`modified`,`publishDate`,`name`,`description`,`usedLanguage`,`defaultLanguage`,`published`,`categories`,`imageUrls`,`visibility`,`membershipStatus`,`communityIsPublic`,`appNavigation`,`topApps`,`subscribed`,`memberCount`,`permissions`,`localType`,`kudosDisabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 6:
                return "INSERT OR REPLACE INTO `plugins` (`id`,`manifest`,`enabled`,`restricted`) VALUES (?,?,?,?)";
            case 8:
                return "INSERT OR REPLACE INTO `sender` (`id`,`slug`,`created`,`modified`,`displayName`,`displayNameInitials`,`color`,`senderIsPublic`,`imageUrls`,`typeName`,`externalWorkspaceMember`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            case 16:
                // This check must agree with case 16 of bind, or a notification would be bound
                // into the seven-column wiki widget statement, or the reverse.
                if (dao instanceof WikiArticleWidgetDao) {
                    return "INSERT OR REPLACE INTO `WikiArticleWidget` (`id`,`title`,`url`,`modified`,`senderId`,`senderName`,`senderProfileUrl`) VALUES (?,?,?,?,?,?,?)";
                }
                return "INSERT OR REPLACE INTO `notification` (`id`,`author`,`messageKey`,`messageArguments`,`text`,`clicked`,`pinned`,`created`,`url`,`typeName`,`title`,`targetId`,`targetName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 14:
                // Nine columns, filled by bindChannel from a Channel2.
                return "INSERT OR REPLACE INTO `channel` (`id`,`type`,`name`,`updated`,`updatedId`,`message`,`admins`,`deleted`,`muted`) VALUES (?,?,?,?,?,?,?,?,?)";
            case 29:
                // Thirteen columns, filled by bindMessage from a Message.
                return "INSERT OR REPLACE INTO `message` (`id`,`serverId`,`channelId`,`message`,`notificationType`,`notificationArg1`,`notificationArg2`,`created`,`contact`,`updatedId`,`syncingState`,`hasAttachments`,`deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 23:
                // Nineteen columns, filled by bindAttachment.
                return "INSERT OR REPLACE INTO `attachment` (`id`,`serverId`,`channelId`,`name`,`originalMimeType`,`contentType`,`length`,`created`,`modified`,`downloadUrl`,`localUri`,`fileId`,`storage`,`storageAvailable`,`webViewLink`,`width`,`height`,`displayName`,`orientation`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // Variants missing here, such as 10 or 11, fail as soon as the statement is first
            // needed.
            default:
                throw new IllegalStateException("No insert statement for variant " + variant);
        }
    }

    /**
     * Room calls this once per inserted entity after compiling the statement. Placeholder indexes
     * are 1-based and follow the column list of the matching createQuery case. The value is cast
     * to the entity class for the variant, so an entity of any other class throws
     * ClassCastException.
     */
    @Override
    protected void bind(SupportSQLiteStatement statement, Object value) {
        switch (variant) {
            case 0:
            case 1: {
                // The entity's eventId goes into the id column. Null page keys are stored as NULL
                // through bindInteger.
                RemoteKey entity = (RemoteKey) value;
                bindString(statement, 1, entity.eventId);
                bindInteger(statement, 2, entity.prevKey);
                bindInteger(statement, 3, entity.nextKey);
                return;
            }
            case 5: {
                // The first four flags are written as 1 or 0 directly. The last four go through
                // bindBoolean, so a null value becomes NULL rather than 0.
                ItemFlags entity = (ItemFlags) value;
                bindString(statement, 1, entity.id);
                statement.bindLong(2, entity.edit ? 1L : 0L);
                statement.bindLong(3, entity.like ? 1L : 0L);
                statement.bindLong(4, entity.share ? 1L : 0L);
                statement.bindLong(5, entity.comment ? 1L : 0L);
                bindBoolean(statement, 6, entity.delete);
                bindBoolean(statement, 7, entity.actAsSender);
                bindBoolean(statement, 8, entity.accessOriginalAuthor);
                bindBoolean(statement, 9, entity.sticky);
                return;
            }
            case 13: {
                // The FileRecord's id and thumbnail URL are the only fields written; null becomes
                // NULL.
                FileRecord entity = (FileRecord) value;
                bindString(statement, 1, entity.id);
                bindString(statement, 2, entity.thumbnailUrl);
                return;
            }
            case 15: {
                CacheRecord entity = (CacheRecord) value;
                bindString(statement, 1, entity.channelId);
                bindString(statement, 2, entity.draft);
                return;
            }
            case 40: {
                ChannelMember member = (ChannelMember) value;
                // Both ids use the statement's own bindString, which does not accept null, so a
                // member needs a channel id and a contact id.
                statement.bindString(1, member.channelId);
                statement.bindString(2, member.contactId);
                statement.bindLong(3, member.admin ? 1L : 0L);
                statement.bindLong(4, member.muted ? 1L : 0L);
                return;
            }
            // The two contact variants share one binder because only their conflict clauses
            // differ.
            case 41:
            case 30: {
                bindContact(statement, (CommunityFile) value);
                return;
            }
            case 31: {
                bindUpload(statement, (AttachmentUpload) value);
                return;
            }
            case 12: {
                // The count is written as a plain long, and both ids may be NULL.
                UploadProgress entity = (UploadProgress) value;
                statement.bindLong(1, entity.count);
                bindString(statement, 2, entity.channelId);
                bindString(statement, 3, entity.contactId);
                return;
            }
            case 29:
                bindMessage(statement, (Message) value);
                return;
            case 14:
                bindChannel(statement, (Channel2) value);
                return;
            case 6: {
                // The manifest is stored as text produced by the ChannelDao2 converters; the
                // enabled and restricted flags become 1 or 0.
                Channel3 entity = (Channel3) value;
                bindString(statement, 1, entity.id);
                bindString(statement, 2, ((ChannelDao2) dao).converters.manifestToString(entity.manifest));
                statement.bindLong(3, entity.enabled ? 1L : 0L);
                statement.bindLong(4, entity.restricted ? 1L : 0L);
                return;
            }
            case 2:
                // The converters come from the CommentDao, so this variant needs that DAO.
                bindComment(statement, ((CommentDao) dao).converters, (Comment) value);
                return;
            case 3: {
                Widget entity = (Widget) value;
                bindString(statement, 1, entity.id);
                bindString(statement, 2, entity.parentId);
                bindString(statement, 3, entity.parentType);
                // The enum is stored by its constant's name, so the stored text follows the enum's
                // declared names; a null type stores NULL.
                bindString(statement, 4, entity.type == null ? null : entity.type.name());
                bindString(statement, 5, entity.key);
                bindString(statement, 6, entity.slot);
                // Priority is bound as a plain number, and the settings become text through the
                // WidgetDao converters.
                statement.bindLong(7, entity.priority);
                bindString(statement, 8, ((WidgetDao) dao).converters.fromWidgetSettings(entity.settings));
                // A missing revision number stores NULL.
                bindInteger(statement, 9, entity.revisionNumber);
                return;
            }
            case 4:
                // Page conversions use the PageDao's converters.
                bindPage(statement, ((PageDao) dao).converters, (Page) value);
                return;
            case 9:
                // The cast requires the concrete CommunityDaoImpl, not just any community DAO.
                bindCommunity(statement, ((CommunityDaoImpl) dao).converters, (Community) value);
                return;
            case 8:
                // Sender rows are built from a CommentCounts entity with the converters of a
                // MemoryRecordDao.
                bindSender(statement, ((MemoryRecordDao) dao).converters, (CommentCounts) value);
                return;
            case 16:
                // Mirrors the check in createQuery, so the entity class always matches the table
                // chosen there.
                if (dao instanceof WikiArticleWidgetDao) {
                    bindWikiArticleWidget(statement, (WikiArticleWidget) value);
                    return;
                }
                bindNotification(statement, (Notification) value);
                return;
            case 7:
                // Mirrors createQuery as well: a NewColleagueDao gets the three newColleagues
                // columns, and any other DAO must be an AnalyticsContextDao, since the else branch
                // casts to it.
                if (dao instanceof NewColleagueDao) {
                    NewColleague entity = (NewColleague) value;
                    bindString(statement, 1, entity.id);
                    // joinedTs is written as a plain long, and the seen flag as 1 or 0.
                    statement.bindLong(2, entity.joinedTs);
                    statement.bindLong(3, entity.userHasSeen ? 1L : 0L);
                    return;
                }
                // The DAO is passed through because turning the context type into text needs it.
                bindAnalyticsContext(statement, (AnalyticsContextDao) dao, (AnalyticsContext) value);
                return;
            case 23: {
                bindAttachment(statement, (Attachment) value);
                return;
            }
            default:
                throw new IllegalStateException("No insert statement for variant " + variant);
        }
    }

    /** Binds the thirteen `message` columns in table order, from index 1. */
    public static void bindMessage(SupportSQLiteStatement statement, Message entity) {
        bindString(statement, 1, entity.id);
        bindString(statement, 2, entity.serverId);
        bindString(statement, 3, entity.channelId);
        bindString(statement, 4, entity.message);
        bindString(statement, 5, entity.notificationType == null ? null : entity.notificationType.getName());
        bindString(statement, 6, entity.notificationArg1);
        bindString(statement, 7, entity.notificationArg2);
        statement.bindLong(8, entity.created);
        bindString(statement, 9, entity.contact);
        statement.bindLong(10, entity.updatedId);
        bindString(statement, 11, entity.syncingState == null ? null : entity.syncingState.name());
        bindBoolean(statement, 12, entity.hasAttachments);
        statement.bindLong(13, entity.deleted ? 1L : 0L);
    }

    /** Binds the forty-one `contact` columns in table order, from index 1. */
    public static void bindContact(SupportSQLiteStatement statement, CommunityFile entity) {
        bindString(statement, 1, entity.id);
        statement.bindLong(2, entity.updatedId);
        bindString(statement, 3, entity.firstName);
        bindString(statement, 4, entity.lastName);
        bindString(statement, 5, entity.displayName);
        statement.bindLong(6, entity.active ? 1L : 0L);
        statement.bindLong(7, entity.follow ? 1L : 0L);
        bindString(statement, 8, entity.email);
        bindString(statement, 9, entity.status);
        bindString(statement, 10, entity.company);
        bindString(statement, 11, entity.jobTitle);
        bindString(statement, 12, entity.department);
        bindString(statement, 13, entity.mobile);
        bindString(statement, 14, entity.phone);
        bindString(statement, 15, entity.location);
        bindString(statement, 16, entity.website);
        bindString(statement, 17, entity.languages);
        bindString(statement, 18, entity.homeTown);
        bindString(statement, 19, entity.skype);
        bindString(statement, 20, entity.xing);
        bindString(statement, 21, entity.linkedin);
        bindString(statement, 22, entity.twitter);
        bindString(statement, 23, entity.facebook);
        bindString(statement, 24, entity.office);
        bindString(statement, 25, entity.education);
        bindString(statement, 26, entity.interests);
        bindString(statement, 27, entity.projects);
        bindString(statement, 28, entity.expertise);
        bindString(statement, 29, entity.about);
        bindString(statement, 30, entity.displayNameInitials);
        bindString(statement, 31, entity.color);
        bindString(statement, 32, entity.avatar);
        bindString(statement, 33, entity.birthday);
        statement.bindLong(34, entity.externalWorkspaceMember ? 1L : 0L);
        bindString(statement, 35, entity.slug);
        statement.bindLong(36, entity.interactions);
        // The whole map is stored as one column, so a change to a single property rewrites that
        // text.
        bindString(statement, 37, Converters.fromMap(entity.customProperties));
        bindString(statement, 38, entity.cover);
        bindString(statement, 39, entity.room);
        bindString(statement, 40, entity.haiiloPronouns);
        statement.bindLong(41, entity.hasMessagingPermission ? 1L : 0L);
    }

    /** Binds the ten `file_upload` columns in table order, from index 1. */
    public static void bindUpload(SupportSQLiteStatement statement, AttachmentUpload entity) {
        bindString(statement, 1, entity.id);
        bindString(statement, 2, entity.serverUid);
        bindString(statement, 3, entity.localUri);
        bindString(statement, 4, entity.filename);
        bindString(statement, 5, entity.contentType);
        // For example, a file whose size is not yet known has a null length and stores NULL here.
        bindLong(statement, 6, entity.length);
        statement.bindLong(7, entity.created);
        bindLong(statement, 8, entity.uploaded);
        bindString(statement, 9, Converters.fromUploadState(entity.uploadState));
        statement.bindLong(10, entity.sendOriginalFile ? 1L : 0L);
    }

    /** Binds the nineteen `attachment` columns in table order, from index 1. */
    public static void bindAttachment(SupportSQLiteStatement statement, Attachment entity) {
        bindString(statement, 1, entity.id);
        bindString(statement, 2, entity.serverId);
        bindString(statement, 3, entity.channelId);
        bindString(statement, 4, entity.name);
        bindString(statement, 5, entity.originalMimeType);
        bindString(statement, 6, entity.contentType);
        bindLong(statement, 7, entity.length);
        bindLong(statement, 8, entity.created);
        bindLong(statement, 9, entity.modified);
        bindString(statement, 10, entity.downloadUrl);
        bindString(statement, 11, entity.localUri);
        bindString(statement, 12, entity.fileId);
        bindString(statement, 13, entity.storage);
        bindBoolean(statement, 14, entity.storageAvailable);
        bindString(statement, 15, entity.webViewLink);
        bindLong(statement, 16, entity.width);
        bindLong(statement, 17, entity.height);
        bindString(statement, 18, entity.displayName);
        bindLong(statement, 19, entity.orientation);
    }

    /** Binds the nine `channel` columns in table order, from index 1. */
    public static void bindChannel(SupportSQLiteStatement statement, Channel2 entity) {
        statement.bindString(1, entity.id);
        bindString(statement, 2, entity.type == null ? null : entity.type.name());
        bindString(statement, 3, entity.name);
        bindLong(statement, 4, entity.updated);
        bindLong(statement, 5, entity.updatedId);
        bindString(statement, 6, entity.message);
        bindString(statement, 7, Converters.fromStringList(entity.admins));
        bindBoolean(statement, 8, entity.deleted);
        bindBoolean(statement, 9, entity.muted);
    }

    /** Binds the thirteen `notification` columns in table order, from index 1. */
    public static void bindNotification(SupportSQLiteStatement statement, Notification entity) {
        statement.bindString(1, entity.id);
        bindString(statement, 2, entity.author);
        bindString(statement, 3, entity.messageKey);
        bindString(statement, 4, Converters.fromMap(entity.messageArguments));
        bindString(statement, 5, entity.text);
        statement.bindLong(6, entity.clicked ? 1L : 0L);
        statement.bindLong(7, entity.pinned ? 1L : 0L);
        statement.bindLong(8, entity.createdAt);
        bindString(statement, 9, entity.url);
        bindString(statement, 10, entity.typeName);
        bindString(statement, 11, entity.title);
        // The target's id and name are written as two columns, so the target is flattened rather
        // than stored as one serialized value.
        bindString(statement, 12, entity.target == null ? null : entity.target.getId());
        bindString(statement, 13, entity.target == null ? null : entity.target.getName());
    }

    /** Binds the ten `analytics_data` columns in table order, from index 1. */
    public static void bindAnalyticsContext(SupportSQLiteStatement statement, AnalyticsContextDao dao, AnalyticsContext entity) {
        bindString(statement, 1, entity.id);
        statement.bindLong(2, entity.timestamp);
        bindString(statement, 3, entity.contextId);
        bindString(statement, 4, entity.eventType);
        bindString(statement, 5, entity.contextType == null ? null : AnalyticsContextDao.getContextTypeString(dao, entity.contextType));
        bindLong(statement, 6, entity.startTime);
        bindLong(statement, 7, entity.endTime);
        bindString(statement, 8, entity.payloadId);
        statement.bindLong(9, entity.sentToServer ? 1L : 0L);
        bindLong(statement, 10, entity.sentToServerDate);
    }

    /** Binds the eleven `sender` columns in table order, from index 1. */
    public static void bindSender(SupportSQLiteStatement statement, Converters converters, CommentCounts entity) {
        statement.bindString(1, entity.id);
        bindString(statement, 2, entity.slug);
        bindLong(statement, 3, entity.created);
        bindLong(statement, 4, entity.modified);
        bindString(statement, 5, entity.displayName);
        bindString(statement, 6, entity.displayNameInitials);
        bindString(statement, 7, entity.color);
        bindBoolean(statement, 8, entity.senderIsPublic);
        bindString(statement, 9, converters.fromImageUrls(entity.imageUrls));
        bindString(statement, 10, entity.typeName);
        bindBoolean(statement, 11, entity.externalWorkspaceMember);
    }

    /** Binds the nineteen `comment` columns in table order, from index 1. */
    public static void bindComment(SupportSQLiteStatement statement, Converters converters, Comment entity) {
        statement.bindString(1, entity.id);
        bindString(statement, 2, entity.targetId);
        bindString(statement, 3, entity.targetTypeName == null ? null : entity.targetTypeName.name());
        bindString(statement, 4, entity.senderId);
        statement.bindLong(5, entity.created);
        statement.bindLong(6, entity.modified);
        bindString(statement, 7, entity.message);
        bindBoolean(statement, 8, entity.edited);
        // removed is written as 1 or 0, while edited and isReported may store NULL.
        statement.bindLong(9, entity.removed ? 1L : 0L);
        bindBoolean(statement, 10, entity.isReported);
        bindString(statement, 11, converters.fromPermissions(entity.permissions));
        bindInteger(statement, 12, entity.subCommentCount);
        bindString(statement, 13, converters.fromLikeCountResponse(entity.likeCountResponse));
        bindString(statement, 14, entity.subscriptionToken);
        bindString(statement, 15, entity.parentId);
        statement.bindLong(16, entity.subscribedForNotifications ? 1L : 0L);
        bindString(statement, 17, entity.translatedMessage);
        statement.bindLong(18, entity.isTranslationDisplayed ? 1L : 0L);
        statement.bindLong(19, entity.isTranslatable ? 1L : 0L);
    }

    /** Binds the twenty-eight `page` columns in table order, from index 1. */
    public static void bindPage(SupportSQLiteStatement statement, Converters converters, Page entity) {
        statement.bindString(1, entity.id);
        bindString(statement, 2, entity.slug);
        bindString(statement, 3, entity.type);
        bindLong(statement, 4, entity.created);
        bindString(statement, 5, entity.displayNameInitials);
        statement.bindString(6, entity.displayName);
        bindString(statement, 7, entity.color);
        bindLong(statement, 8, entity.modified);
        bindLong(statement, 9, entity.publishDate);
        statement.bindString(10, entity.name);
        bindString(statement, 11, entity.description);
        bindString(statement, 12, entity.usedLanguage);
        bindString(statement, 13, entity.defaultLanguage);
        bindBoolean(statement, 14, entity.published);
        bindString(statement, 15, converters.fromCategories(entity.categories));
        bindString(statement, 16, converters.fromImageUrls(entity.imageUrls));
        bindString(statement, 17, entity.visibility);
        bindString(statement, 18, entity.autoSubscribeType);
        bindLong(statement, 19, entity.userSubscriptionsCount);
        bindString(statement, 20, converters.fromAppNavigation(entity.appNavigation));
        bindString(statement, 21, converters.fromTopApps(entity.topApps));
        statement.bindLong(22, entity.subscribed ? 1L : 0L);
        statement.bindLong(23, entity.autoSubscribed ? 1L : 0L);
        statement.bindLong(24, entity.isMandatory ? 1L : 0L);
        statement.bindLong(25, entity.kudosDisabled ? 1L : 0L);
        bindLong(statement, 26, entity.memberCount);
        bindString(statement, 27, Converters.fromStringList(entity.followTargets));
        // A null local type stores NULL; otherwise the enum constant's name is stored.
        bindString(statement, 28, entity.localType == null ? null : entity.localType.name());
    }

    /** Binds the twenty-six `community` columns in table order, from index 1. */
    public static void bindCommunity(SupportSQLiteStatement statement, Converters converters, Community entity) {
        bindString(statement, 1, entity.id);
        bindString(statement, 2, entity.slug);
        bindString(statement, 3, entity.typeName);
        bindLong(statement, 4, entity.created);
        bindString(statement, 5, entity.displayNameInitials);
        bindString(statement, 6, entity.displayName);
        bindString(statement, 7, entity.color);
        bindLong(statement, 8, entity.modified);
        bindLong(statement, 9, entity.publishDate);
        bindString(statement, 10, entity.name);
        bindString(statement, 11, entity.description);
        bindString(statement, 12, entity.usedLanguage);
        bindString(statement, 13, entity.defaultLanguage);
        bindBoolean(statement, 14, entity.published);
        bindString(statement, 15, converters.fromCategories(entity.categories));
        bindString(statement, 16, converters.fromImageUrls(entity.imageUrls));
        bindString(statement, 17, entity.visibility);
        bindString(statement, 18, entity.membershipStatus == null ? null : entity.membershipStatus.name());
        statement.bindLong(19, entity.communityIsPublic ? 1L : 0L);
        bindString(statement, 20, converters.fromAppNavigation(entity.appNavigation));
        bindString(statement, 21, converters.fromTopApps(entity.topApps));
        statement.bindLong(22, entity.subscribed ? 1L : 0L);
        statement.bindLong(23, entity.memberCount);
        bindString(statement, 24, converters.fromPermissions(entity.permissions));
        bindString(statement, 25, entity.localType == null ? null : entity.localType.name());
        statement.bindLong(26, entity.kudosDisabled ? 1L : 0L);
    }

    /** Binds the seven `WikiArticleWidget` columns in table order, from index 1. */
    public static void bindWikiArticleWidget(SupportSQLiteStatement statement, WikiArticleWidget entity) {
        statement.bindString(1, entity.id);
        bindString(statement, 2, entity.title);
        bindString(statement, 3, entity.url);
        bindLong(statement, 4, entity.modified);
        bindString(statement, 5, entity.senderId);
        bindString(statement, 6, entity.senderName);
        bindString(statement, 7, entity.senderProfileUrl);
    }

    /**
     * Writes SQL NULL for a null string and the text otherwise, so optional columns can be bound
     * without the statement's own null check.
     */
    public static void bindString(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * A present Integer is widened to long, so 7 is stored as 7 and null as NULL.
     */
    public static void bindInteger(SupportSQLiteStatement statement, int index, Integer value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value);
        }
    }

    /**
     * The Long counterpart of bindInteger: a null value stores NULL and any other value is stored
     * unchanged.
     */
    public static void bindLong(SupportSQLiteStatement statement, int index, Long value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value);
        }
    }

    /**
     * Maps three states onto the column: true stores 1, false stores 0 and null stores NULL.
     */
    public static void bindBoolean(SupportSQLiteStatement statement, int index, Boolean value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value ? 1L : 0L);
        }
    }
}
