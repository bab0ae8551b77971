package dao

/** The channel table's DAO under the name the channel details screens import. */
typealias ChannelDao = app.persistence.dao.ChannelDao
