package validation

/** One shared instance for the validation screens (binding 119). */
class ValidationHolderImpl
