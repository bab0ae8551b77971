package ig

/** Tokens for outside services (the survey link); its calls come with the survey loader. */
open class TokenRepository
