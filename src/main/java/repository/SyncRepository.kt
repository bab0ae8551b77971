package repository

/** One shared instance for the sync's state, handed to the syncer (binding 11). */
class SyncRepository
