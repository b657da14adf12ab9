/*
 * Uncaught-exception handler that writes a crash report file first, then passes the exception to
 * the handler it replaced, if there is one.
 */
package crash

import tracking.CrashFiles

/**
 * The default uncaught exception handler: saves a crash report, then hands the exception on.
 */
class ExceptionHook(private val previous: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        CrashFiles.write(e)
        // With no previous handler, handling ends after the report is written.
        previous?.uncaughtException(t, e)
    }

    companion object {
        /**
         * lock and current are shared static state, declared here for installing a hook.
         */
        val lock = Any()

        @Volatile
        var current: ExceptionHook? = null
    }
}
