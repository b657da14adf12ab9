package sandboxapi

import android.content.Context

/**
 * The privacy sandbox client for the app's context.
 */
class SandboxClient(val context: Context)
