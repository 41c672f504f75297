/*
 * Tests the Wi-Fi check screen and holds the shared helpers that other tests in this package use
 * to put the shadowed phone on a network and walk from home to a tool screen. connectWifi sets the
 * connection, one scan result, DHCP data and an up Wi-Fi link, then delivers a scan broadcast.
 * fromHome resets WifiHelper's cached state, starts MainActivity and follows the intent its button
 * fires. The check tests step the clock 800 ms per check and compare each row's status, title,
 * icon and animation.
 */
package com.pelvadex.wificonnectorewqb

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.DhcpInfo
import android.net.NetworkInfo.DetailedState.CONNECTED
import android.net.NetworkInfo.DetailedState.DISCONNECTED
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.prefs.PrivacyPrefs
import app.wifi.home.CheckItemAdapter
import app.wifi.util.WifiCheckData
import app.wifi.util.WifiHelper
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

const val WPA = "[WPA2-PSK-CCMP][ESS]"

/**
 * The network counts as available in both cases; only the detailed state and the connected flag
 * follow up.
 */
fun networkInfo(type: Int, up: Boolean) = ShadowNetworkInfo.newInstance(if (up) CONNECTED else DISCONNECTED, type, 0, true, up)

/** The phone joins [ssid] (one access point, DNS from DHCP); a scan follows. */
fun connectWifi(ssid: String, bssid: String, caps: String = WPA) {
    val wifi = shadowOf(WifiHelper.wifiManager!!)
    wifi.setConnectionInfo(ShadowWifiInfo.newInstance().also {
        shadowOf(it).apply { setSSID(ssid); setBSSID(bssid); setNetworkId(1) }
    })
    wifi.setScanResults(listOf(ShadowScanResult.newInstance(ssid, bssid, caps, -50, 2412)))
    wifi.setDhcpInfo(DhcpInfo().apply { dns1 = 0x0101A8C0 })
    shadowOf(WifiHelper.connectivityManager!!).setNetworkInfo(TYPE_WIFI, networkInfo(TYPE_WIFI, true))
    scanArrives()
}

fun scanArrives() {
    // Broadcasts are delivered on the main looper, so settle runs right after.
    RuntimeEnvironment.getApplication().sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
    settle()
}

/** Runs what is due, past a pending frame (which holds other messages back). */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

/** Home on a phone joined to "Home": the activity [button] starts. */
fun <T : Activity> fromHome(type: Class<T>, caps: String = WPA, button: (MainActivity) -> View): T {
    // WifiHelper keeps these between tests, so a connected network or scan left by an earlier test
    // would otherwise carry into this one.
    WifiHelper.connectedBean = null
    WifiHelper.scanCache.clear()
    // Frames only when the test moves the clock.
    ShadowChoreographer.setPaused(true)
    PrivacyPrefs.acceptPrivacy()
    connectWifi("Home", "00:11:22:33:44:55", caps)
    val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // A scan is delivered after home exists, not only the one connectWifi sent before it was
    // built.
    scanArrives()
    button(home).performClick()
    // The click only records the start; the target is built from that same intent, so it carries
    // whatever home put in it.
    val intent = shadowOf(home).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    return Robolectric.buildActivity(type, intent).setup().get()
}

@RunWith(RobolectricTestRunner::class)
class WifiCheckActivityTest {
    private val titles = listOf(R.string.check_encryption, R.string.check_arp, R.string.check_dns, R.string.check_internet)
    /**
     * Row statuses as these tests see them: 0 waiting, 1 running (its icon also animates), 3
     * passed, 4 failed.
     */
    private val icons = mapOf(0 to R.drawable.progress_bar_holo, 1 to R.drawable.progress_bar_holo_1,
        3 to R.drawable.tuxedister, 4 to R.drawable.tuxedisterror)

    private fun open(caps: String = WPA) = fromHome(WifiCheckActivity::class.java, caps) { it.binding.wifiCheckButton }

    /**
     * One check finishes per 800 ms of clock.
     */
    private fun step(n: Int = 1) = repeat(n) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800)) }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun Activity.summary(text: String, title: Int) = assertEquals(text to getString(title), text(R.id.text) to text(R.id.title))

    private fun assertRows(a: Activity, vararg status: Int) {
        // Settling first lets adapter updates and layout run, so every row's holder exists.
        settle()
        val rv = a.findViewById<RecyclerView>(R.id.wifi_optimization_rv)!!
        assertEquals(status.mapIndexed { i, s -> listOf(s, a.getString(titles[i]), icons[s], s == 1) }, status.indices.map {
            val row = (rv.findViewHolderForAdapterPosition(it) as CheckItemAdapter.CheckItemHolder).binding
            listOf(((rv.adapter as CheckItemAdapter).items[it] as WifiCheckData).status, "${row.itemCheckText.text}",
                shadowOf(row.itemCheckIcon.drawable).createdFromResId, row.itemCheckIcon.animation != null)
        })
    }

    /** Job 9: the checks of a WPA network run one by one and all pass. */
    @Test
    fun checkButtonRunsRowsOneByOneAndAllPass() {
        val a = open()
        assertEquals("Home", a.text(R.id.title))
        assertRows(a, 1, 0, 0, 0)
        // Each step turns the running row into a pass and starts the next one.
        step(); assertRows(a, 3, 1, 0, 0)
        step(); assertRows(a, 3, 3, 1, 0)
        step(); assertRows(a, 3, 3, 3, 1)
        step(); assertRows(a, 3, 3, 3, 3)
        a.summary(a.getString(R.string.has_pass_number_test, 4), R.string.totally_secure)
    }

    @Test
    fun openNetworkFailsEncryptionAndCountsFailures() {
        val a = open("[ESS]")
        // Without a WPA tag the encryption row fails while the other three pass, so the summary
        // counts one failure.
        step(4)
        assertRows(a, 4, 3, 3, 3)
        a.summary(a.getString(R.string.has_not_pass_number_test, 1), R.string.choose_connection_2)
    }

    @Test
    fun networkChangedDuringRunShowsNoNetwork() {
        val a = open()
        step()
        // Joining another network midway makes the title report no network once the remaining
        // checks run.
        connectWifi("Cafe", "00:11:22:33:44:66")
        step(3)
        assertEquals(a.getString(R.string.no_network), a.text(R.id.title))
    }

    @Test
    fun withoutConnectedWifiToastsAndCloses() {
        shadowOf(WifiHelper.connectivityManager!!).setNetworkInfo(TYPE_WIFI, networkInfo(TYPE_WIFI, false))
        val app = RuntimeEnvironment.getApplication()
        val a = Robolectric.buildActivity(WifiCheckActivity::class.java, Intent(app, WifiCheckActivity::class.java)).setup().get()
        assertEquals(app.getString(R.string.no_connected), ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }
}
