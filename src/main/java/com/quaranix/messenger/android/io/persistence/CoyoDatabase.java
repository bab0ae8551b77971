package com.quaranix.messenger.android.io.persistence;

import androidx.room.RoomDatabase;

import app.persistence.dao.AttachmentDao;
import app.persistence.dao.ChannelDao;
import app.persistence.dao.NotificationDao;
import app.persistence.dao.MessageDao;
import app.persistence.dao.AnalyticsContextDao;
import app.persistence.dao.UnreadCountDao;
import app.persistence.dao.UploadRepository;
import app.persistence.dao.CacheRecordDao;
import app.persistence.dao.ContactDao;
import app.persistence.dao.NewColleagueDao;
import app.persistence.dao.ChannelMemberDao;

/**
 * The app's stored data, the file "messenger.db". Room builds {@code CoyoDatabase_Impl}.
 */
public abstract class CoyoDatabase extends RoomDatabase {
    public static final int VERSION = 41;

    public abstract CacheRecordDao channelDraftDao();

    public abstract ContactDao contactDao();

    /** The colleagues who joined lately, beside the contacts they are shown as. */
    public abstract NewColleagueDao newColleagueDao();

    public abstract UploadRepository fileUploadDao();

    public abstract UnreadCountDao unreadCountDao();

    public abstract AttachmentDao attachmentDao();

    public abstract MessageDao messageDao();

    public abstract AnalyticsContextDao analyticsDao();

    public abstract ChannelDao channelDao();

    public abstract NotificationDao notificationDao();

    public abstract ChannelMemberDao channelMemberDao();

    /** The channel table's DAO, under the name the channel sync code asks for. */
    public abstract ChannelDao channelSyncDao();

    /** The channel table's DAO, under the name the channel repository writes channels with. */
    public abstract ChannelDao channelEntityDao();

    /** The message table's DAO, under the name asked for a channel's last message. */
    public abstract MessageDao lastMessageDao();

    /** The message_upload table's DAO. */
    public abstract dao.MessageUploadDao_Impl messageUploadDao();

    /** The file_upload table's DAO, under the name the upload states are written with. */
    public abstract UploadRepository uploadStateDao();

    /** The attachment_upload table's DAO. */
    public abstract app.persistence.dao.AttachmentUploadDao attachmentUploadDao();

    public abstract app.persistence.dao.SyncMarkerDao fileRecordDao();

    public abstract dao.VideoStore videoStore();

    public abstract dao.LatestFilesDao latestFilesDao();

    public abstract dao.UserDao userDao();
}
