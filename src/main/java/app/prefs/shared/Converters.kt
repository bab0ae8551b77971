package app.prefs.shared

/**
 * Room type converters of the DAOs, one instance per DAO.
 */
class Converters
