package com.quaranix.messenger.android.io.persistence;

import androidx.room.RoomDatabase;

import app.persistence.dao.EventDao;
import app.persistence.dao.EventRemoteKeyDao;
import app.persistence.dao.NewColleagueDao;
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
    public static final int VERSION = 2;

    public abstract EventRemoteKeyDao eventRemoteKeyDao();

    public abstract NewColleagueDao newColleagueDao();

    public abstract EventDao eventDao();

    public abstract ChannelDao2 pluginDao();

    public abstract MemoryRecordDao senderDao();

    public abstract WikiArticleWidgetDao wikiArticleWidgetDao();

    public abstract CommentDao commentDao();

    public abstract AttachmentDao attachmentDao();

    public abstract WidgetDao widgetDao();

    public abstract PageDao pageDao();

    public abstract CommunityDaoImpl communityDao();

    public abstract DatabaseHolder appsDao();

    public abstract NewsDaoImpl newsDao();

    public abstract FileLikeDao fileLikeDao();
    public abstract WikiArticleDao2 wikiArticleDao();
}
