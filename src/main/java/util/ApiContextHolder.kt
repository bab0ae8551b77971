package util

/** One shared instance for the API context (binding 147). */
class ApiContextHolder
