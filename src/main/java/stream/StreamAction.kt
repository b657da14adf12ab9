/*
 * Marker interface with no members.
 */
package stream

interface StreamAction
