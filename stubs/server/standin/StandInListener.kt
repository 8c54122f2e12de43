// Stand-in for the project's servers, used by the tests and the README's start: this JUnit
// listener starts the stand-in HTTPS server (StandInServer.kt) once per JVM before the tests run.
package standin

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Registered with surefire as the listener `standin.StandInListener`, so it lives outside
 * Robolectric's sandbox class loader. Starting is idempotent: the first call binds
 * 127.0.0.1:443, later calls (and later listener instances) do nothing.
 */
class StandInListener : RunListener() {
    init {
        StandInServer.startOnce()
    }

    override fun testRunStarted(description: Description?) {
        StandInServer.startOnce()
    }
}
