/*
 * HTTP methods; Request uses the constant's name as the request method.
 */
package sdk

enum class HttpVerb { GET, POST }
