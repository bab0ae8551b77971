package dao

/** The message table's DAO under the name the socket handlers cast to. */
typealias MessageDaoImpl = app.persistence.dao.MessageDao
