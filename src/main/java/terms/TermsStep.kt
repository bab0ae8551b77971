package terms

/** Where the terms screen stands: shown for acceptance, accepted (biometry set-up next) or declined. */
enum class TermsStep { ACCEPT_TERMS, ENABLE_BIOMETRY, DECLINE_TERMS }
