/*
 * Checks small pieces one at a time. ActivityResult and IntentSenderRequest must survive a Parcel
 * round trip. The result registry must hold results until its lifecycle owner starts and clear its
 * stores on destroy. Request codes must stay at 65536 or above. The executor helpers must cap,
 * share and schedule. ModeHandler's stream callbacks must refuse, rethrow or return a default.
 * Each test builds its own objects; only the registry test drives a MainActivity through
 * Robolectric's lifecycle.
 */
package activity.result

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Binder
import android.os.Parcel
import app.dispatch.ModeHandler
import buffer.ByteSource
import buffer.ReadResult
import com.appsflyer.internal.createCachedExecutor
import com.appsflyer.internal.createScheduledExecutor
import com.appsflyer.internal.createSingleThreadScheduledExecutor
import com.appsflyer.internal.mediationNetworkExecutor
import com.gamesfor.you.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LibraryPartsTest {
    /**
     * Write fills the parcel, the position is reset to 0 so read starts at the first byte rather
     * than past the data, and the parcel is recycled only after read has built its result.
     */
    private fun <T> throughParcel(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        write(parcel)
        parcel.setDataPosition(0)
        return read(parcel).also { parcel.recycle() }
    }

    @Test
    fun parcelablesComeBackAsWritten() {
        val intent = Intent("pick").putExtra("rom", "x.nes")
        val withData = throughParcel({ ActivityResult(intent, Activity.RESULT_OK).writeToParcel(it, 0) }, ActivityResult.CREATOR::createFromParcel)!!
        assertEquals(Activity.RESULT_OK, withData.resultCode)
        assertEquals("x.nes", withData.data!!.getStringExtra("rom"))
        // A null Intent must come back as null data, and result code 5 must come back unchanged.
        val noData = throughParcel({ ActivityResult(null, 5).writeToParcel(it, 0) }, ActivityResult.CREATOR::createFromParcel)!!
        assertEquals(5, noData.resultCode)
        assertNull(noData.data)
        // toString names the codes RESULT_CANCELED and RESULT_OK by their constants, while any
        // other code, such as 5, prints as a plain number.
        assertEquals("ActivityResult{resultCode=RESULT_CANCELED, data=null}", ActivityResult(null, Activity.RESULT_CANCELED).toString())
        assertEquals("ActivityResult{resultCode=5, data=null}", noData.toString())
        assertTrue(ActivityResult(intent, Activity.RESULT_OK).toString().startsWith("ActivityResult{resultCode=RESULT_OK, data=Intent"))

        val sender = IntentSender(Binder())
        // Runs once with a fill-in intent and once with null, so both cases round-trip; flags mask
        // 3 and flags values 4 must come back in their own fields.
        for (extra in listOf(intent, null)) {
            val request = throughParcel({ IntentSenderRequest(sender, extra, 3, 4).writeToParcel(it, 0) }, IntentSenderRequest.CREATOR::createFromParcel)!!
            assertEquals(sender, request.intentSender)
            assertEquals(extra?.action, request.fillInIntent?.action)
            assertEquals(3 to 4, request.flagsMask to request.flagsValues)
        }
        assertEquals(2, ActivityResult.CREATOR.newArray(2).size)
    }

    @Test
    fun registryDeliversWaitingResultsOnceOnStartThenStopsAndUnregisters() {
        val host = Robolectric.buildActivity(MainActivity::class.java).create()
        val registry = ActivityResultRegistry()
        val received = ArrayList<Any?>()
        // The third argument turns a result code and Intent into a value: RESULT_OK (-1) with
        // action "a" becomes "-1 a". The fourth argument receives each value.
        val code = registry.register("pick", host.get(), { resultCode, data -> "$resultCode ${data?.action}" }, { received.add(it) })

        // The activity is only created, not started, so both dispatches are accepted but nothing
        // reaches the callback yet.
        assertTrue(registry.dispatchResult(code, Activity.RESULT_OK, Intent("a")))
        assertTrue(registry.dispatchResult(code, "parsed"))
        assertTrue(received.isEmpty())
        host.start()
        // On start, the already parsed value is expected before the raw result that still needs
        // converting.
        assertEquals("parsed", received[0])
        assertEquals("-1 a", received[1])
        registry.dispatchResult(code, Activity.RESULT_OK, Intent("b"))
        assertEquals("-1 b", received[2])

        // After stop, "later" must wait. Going through start, stop and start again must deliver it
        // exactly once; a second delivery would add another element after drop(3).
        host.resume().pause().stop()
        registry.dispatchResult(code, "later")
        assertEquals(3, received.size)
        host.start()
        host.stop()
        host.start()
        assertEquals(listOf("later"), received.drop(3))

        host.pause().stop().destroy()
        // After destroy, dispatch reports false, and the callback map, the pending results and the
        // saved results are all empty.
        assertFalse(registry.dispatchResult(code, "gone"))
        assertTrue(registry.keyToCallback.isEmpty() && registry.pendingResults.isEmpty() && registry.savedResults.isEmpty)
    }

    @Test
    fun requestCodesStartAt65536AndStayPositive() {
        // Draws many codes so that a value below 65536, including a negative one, would show up.
        repeat(10_000) { assertTrue(RequestCodeGenerator() >= 65536) }
    }

    @Test
    fun executorsCapSharedAndSchedule() {
        val cached = createCachedExecutor()
        val release = CountDownLatch(1)
        // Four tasks block on the latch, so a fifth execute must be rejected: the cached executor
        // neither runs nor queues it.
        repeat(4) { cached.execute { release.await() } }
        assertTrue(runCatching { cached.execute {} }.exceptionOrNull() is RejectedExecutionException)
        // Opens the latch before shutdown so the four blocked threads can finish.
        release.countDown()
        cached.shutdown()

        // Each call must return the same shared executor.
        assertSame(mediationNetworkExecutor(), mediationNetworkExecutor())
        for (scheduler in listOf(createScheduledExecutor(), createSingleThreadScheduledExecutor())) {
            // Each scheduler must run a task delayed by 10 ms and return its value within a
            // second.
            assertEquals("ran", scheduler.schedule<String>({ "ran" }, 10, TimeUnit.MILLISECONDS).get(1, TimeUnit.SECONDS))
            scheduler.shutdown()
        }
    }

    @Test
    fun modeHandlerStreamCallbacks() {
        val source = object : ByteSource {}
        // The number passed to ModeHandler picks the callback's behaviour. Here 24 refuses the
        // read, 20 rethrows the same IOException instance, and 16 returns ReadResult.DEFAULT.
        val refusal = runCatching { ModeHandler(24).accept(source) }.exceptionOrNull()
        assertTrue((refusal as IllegalArgumentException).message!!.startsWith("Cannot read more than 2"))
        val failure = IOException("read failed")
        assertSame(failure, runCatching { ModeHandler(20).accept(failure) }.exceptionOrNull())
        assertSame(ReadResult.DEFAULT, ModeHandler(16).getDefaultValue(source))
    }
}
