package app.messaging

/** The API contexts a request path can start with; the names are the path segments. */
enum class ApiPathType { api, web }
