package repository

/** Translations of items' texts made on demand; the comment screens hold it for their items. */
open class JitTranslationRepository
