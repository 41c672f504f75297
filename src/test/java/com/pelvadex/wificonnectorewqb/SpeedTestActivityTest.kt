/*
 * Drives the speed test screen with the device's traffic totals set by hand and every download
 * sent to a LoopbackProxy, so each one-second tick of the main looper reads a known byte count.
 * The tests move the totals, advance the clock, then poll until the maximum shows, which marks the
 * end of a run.
 */
package com.pelvadex.wificonnectorewqb

import android.content.Intent
import android.net.ConnectivityManager.TYPE_MOBILE
import android.net.ConnectivityManager.TYPE_WIFI
import android.os.Looper
import app.wifi.util.WifiHelper
import java.time.Duration
import netkit.wifi.core.speed.LoopbackProxy
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class SpeedTestActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())

    // Both totals are set because a sample is their combined change: 1000 + 500, then 3000 + 700,
    // gives the 2200 expected below.
    private fun traffic(rx: Int, tx: Int = 0) {
        ShadowTrafficStats.setTotalRxBytes(rx)
        ShadowTrafficStats.setTotalTxBytes(tx)
    }

    private fun start() = Robolectric.buildActivity(SpeedTestActivity::class.java,
        Intent(app, SpeedTestActivity::class.java)).setup().get()

    // Downloads take real time off the main thread, so this sleeps 100 ms and idles the main
    // looper in turn, for at most 30 s, until results reach the views.
    private fun awaitFinish(a: SpeedTestActivity) {
        val until = System.currentTimeMillis() + 30_000
        while (a.binding.speedMax.text.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(100)
            looper.idle()
        }
        assertTrue(a.binding.speedMax.text.isNotEmpty())
    }

    /** Job 10: the dial shows each second's traffic; then the average and the maximum show. */
    @Test
    fun speedButtonShowsEachSecondOnTheDialThenAverageAndMax() {
        LoopbackProxy(parallel = 6, pauseMs = 200).use { proxy ->
            traffic(5_000_000)
            val a = fromHome(SpeedTestActivity::class.java) { it.binding.speedTestButton }
            assertEquals("Home", "${a.binding.wifiSpeedTitle.text}")
            val dial = a.binding.progressView
            // From the 5,000,000 baseline, a total of 6,048,576 gives 1,048,576 bytes (1.0MB/s,
            // progress 135); then 6,148,576 gives 100,000 (97.7KB/s, progress 15).
            for ((rx, shown) in listOf(6_000_000 to ("1.0MB/s" to 135), 6_100_000 to ("97.7KB/s" to 15))) {
                settle()
                traffic(rx, 48_576)
                looper.idleFor(Duration.ofSeconds(1))
                assertEquals(shown, dial.speedText to dial.progress)
            }
            awaitFinish(a)
            // Samples 1048576 and 100000: the baseline tick's 0 is not one.
            assertEquals("560.8KB/s" to "1.0MB/s", "${a.binding.speedAvg.text}" to "${a.binding.speedMax.text}")
            // Once the run ends, the dial rests on the average, (1,048,576 + 100,000) / 2 =
            // 574,288 bytes, at progress 75.
            assertEquals("560.8KB/s" to 75, dial.speedText to dial.progress)
            // Each proxied request waited until six were in flight, so six downloads ran together.
            assertTrue(proxy.reachedParallel)
            assertEquals(setOf(a.downloadUrls[0]), proxy.uris.toSet())
        }
    }

    @Test
    fun titleFallsBackToTheCurrentWifiThenToDefault_backCloses() {
        LoopbackProxy().use { proxy ->
            proxy.refuse()
            WifiHelper.connectedBean = null
            connectWifi("Cafe", "00:11:22:33:44:66")
            for (title in listOf("Cafe", "网络测速")) {
                val a = start()
                assertEquals(title, "${a.binding.wifiSpeedTitle.text}")
                awaitFinish(a)
                a.binding.iconView.performClick()
                assertTrue(a.isFinishing)
                // Clearing the connection info leaves no Wi-Fi name, so the second pass shows the
                // default title.
                shadowOf(WifiHelper.wifiManager!!).setConnectionInfo(ShadowWifiInfo.newInstance())
            }
        }
    }

    @Test
    fun withoutNetworkToastsAndCloses() {
        val cm = shadowOf(WifiHelper.connectivityManager!!)
        for (type in listOf(TYPE_WIFI, TYPE_MOBILE)) cm.setNetworkInfo(type, networkInfo(type, false))
        val a = start()
        assertEquals(app.getString(R.string.tip_network_not_connected), ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun speedToProgressBands_trafficDeltaFromABaseline() {
        val a = Robolectric.buildActivity(SpeedTestActivity::class.java).get()
        // Both sides of each band edge are checked, plus a negative speed, which gives 0.
        mapOf(-1L to 0, 1023L to 0, 1024L to 5, 100_000L to 15, 1_023_999L to 125, 1_024_000L to 130,
            1_048_575L to 130, 1_048_576L to 135, 5_242_880L to 185, 10_485_760L to 210)
            .forEach { (speed, p) -> assertEquals("$speed", p, a.speedToProgress(speed)) }
        // The first read only takes the 1500-byte baseline; 3700 − 1500 = 2200, and a total that
        // has not changed gives 0.
        traffic(1000, 500)
        assertEquals(0L, a.getTrafficDelta())
        traffic(3000, 700)
        assertEquals(2200L, a.getTrafficDelta())
        assertEquals(0L, a.getTrafficDelta())
    }
}
