/*
 * Produces a default value from a ByteSource.
 */
package stream

import buffer.ByteSource

interface StreamVisitor {
    fun getDefaultValue(source: ByteSource): Any?
}
