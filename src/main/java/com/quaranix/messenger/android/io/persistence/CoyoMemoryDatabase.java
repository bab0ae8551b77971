/*
 * Declares, as abstract getters, the DAOs through which the app reaches its process-only cache,
 * plus the schema version. Callers take each DAO from a built instance of this database, and Room
 * supplies the method bodies. Because the database has no file, its contents start empty every
 * time the app builds it, so nothing stored here outlives the process.
 */
package com.quaranix.messenger.android.io.persistence;

import androidx.room.RoomDatabase;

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

/**
 * Data cached for the running app only; built without a file name. Room builds
 * {@code CoyoMemoryDatabase_Impl}.
 */
public abstract class CoyoMemoryDatabase extends RoomDatabase {
    /**
     * This schema version belongs to this database only. It is separate from CoyoDatabase.VERSION
     * (41), and the two are set independently.
     */
    public static final int VERSION = 5;

    public abstract EventRemoteKeyDao eventRemoteKeyDao();

    public abstract EventDao eventDao();

    public abstract ChannelDao2 pluginDao();

    public abstract MemoryRecordDao senderDao();

    public abstract WikiArticleWidgetDao wikiArticleWidgetDao();

    public abstract CommentDao commentDao();

    /**
     * AttachmentDao and LatestFilesDao are also returned by CoyoDatabase. A caller gets the one
     * from the database it asks, so the store it uses depends on which database it holds.
     */
    public abstract AttachmentDao attachmentDao();

    public abstract WidgetDao widgetDao();

    public abstract PageDao pageDao();

    public abstract CommunityDaoImpl communityDao();

    public abstract DatabaseHolder appsDao();

    public abstract NewsDaoImpl newsDao();

    public abstract FileLikeDao fileLikeDao();
    public abstract WikiArticleDao2 wikiArticleDao();

    public abstract dao.ChannelStore channelStore();

    public abstract dao.FileLikeableDao fileLikeableDao();

    public abstract dao.CommunityMemberDao communityMemberDao();

    /**
     * Although the name matches CoyoDatabase.channelDao, this getter returns dao.MemoryChannelDao,
     * not app.persistence.dao.ChannelDao.
     */
    public abstract dao.MemoryChannelDao channelDao();

    public abstract dao.NewsFeedDao newsFeedDao();

    public abstract dao.PageWidgetDao pageWidgetDao();

    public abstract dao.LatestFilesDao latestFilesDao();

    public abstract dao.SimpleFilterItemDao simpleFilterItemDao();

    public abstract dao.CommunityWidgetDao communityWidgetDao();

    public abstract dao.WidgetItemDao widgetItemDao();

    public abstract dao.WidgetFileDao widgetFileDao();

    public abstract dao.WidgetPageDao widgetPageDao();

    public abstract dao.WidgetLinkDao widgetLinkDao();

    public abstract dao.WidgetMediaDao widgetMediaDao();

    public abstract dao.WidgetPollDao widgetPollDao();

    public abstract dao.WidgetEventDao widgetEventDao();

    public abstract wrapper.CommentLikeableDao commentLikeableDao();

    public abstract dao.TimelineLikeableDao timelineLikeableDao();

    public abstract dao.ActiveChannelDao activeChannelDao();

    public abstract app.persistence.dao.LikesDao likesDao();

    public abstract app.persistence.dao.BookmarkDao bookmarkDao();
}
