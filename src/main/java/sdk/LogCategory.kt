/*
 * Log categories; EventLog prints the name before each message.
 */
package sdk

enum class LogCategory { APP_EVENTS }
