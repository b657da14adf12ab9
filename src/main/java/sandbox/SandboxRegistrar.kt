/*
 * Global sandbox switch with its client and trigger URL, all unset at start.
 */
package sandbox

import sandboxapi.SandboxClient

object SandboxRegistrar {
    var enabled = false
    var client: SandboxClient? = null
    var triggerUrl: String? = null
}
