/*
 * Marker type with no members, taken as the argument of StreamVisitor.getDefaultValue.
 */
package buffer

interface ByteSource
