/*
 * Enum with a single DEFAULT constant.
 */
package buffer

enum class ReadResult {
    DEFAULT,
}
