/*
 * Tests the network detail page against the shadowed WifiManager and ConnectivityManager that
 * WifiHelper holds across tests, so setup and teardown both clear its remembered network,
 * addresses and saved configurations. Each test puts the phone in range of Home and Cafe,
 * optionally links it to one (saved or not), runs the home scan and opens the page with a WiFiBean
 * extra. The page fills its fields at once and counts devices in the background; awaitDevices
 * polls real time until that count shows, and later clicks wait for it. Cases cover field values,
 * which rows show for the linked network versus another, forget, disconnect, connect with a
 * password and refresh on a scan broadcast.
 */
package com.pelvadex.wificonnectorewqb

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.DhcpInfo
import android.net.NetworkInfo.DetailedState
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.binding.InputBarBinding
import app.ui.binding.ToolPageBinding
import app.wifi.util.WifiHelper
import app.wifi.util.dhcpInt
import app.wifi.util.withArpTable
import com.useful.featurewifi.bean.WiFiBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.shadows.WifiScanResultBuilder

@RunWith(RobolectricTestRunner::class)
class WifiDetailActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = WifiHelper.wifiManager!!
    private val wifi get() = shadowOf(manager)
    private val TextView.s get() = text.toString()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun confirm(dialog: AlertDialog) {
        dialog.getButton(BUTTON_POSITIVE).performClick()
        idle()
    }

    /** The phone's services outlive each test (WifiHelper keeps them): no link or saved network is left behind. */
    @After
    fun phoneOffline() {
        // Leaves no remembered connection, no saved configuration, an empty connection info and a
        // down Wi-Fi link.
        WifiHelper.connectedBean = null
        manager.configuredNetworks.forEach { manager.removeNetwork(it.networkId) }
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance())
        wifiLink(false)
    }

    @Before
    fun phoneInRangeOfHomeAndCafe() {
        // The teardown runs first here too, so a test from another class cannot leave the phone
        // linked.
        phoneOffline()
        WifiHelper.scanCache.clear()
        // WifiHelper's cached address state starts empty in each test.
        WifiHelper.localIp = null
        WifiHelper.localIpNum = 0
        WifiHelper.tooBig = false
        // Two WPA2 access points at the same strength, with quoted SSIDs.
        wifi.setScanResults(listOf("Home" to HOME, "Cafe" to CAFE).map { (ssid, bssid) ->
            WifiScanResultBuilder().setSsid("\"$ssid\"").setBssid(bssid).setCapabilities("[WPA2-PSK-CCMP][ESS]").setRssi(-60).build()
        })
        wifi.setDhcpInfo(DhcpInfo().apply {
            serverAddress = dhcpInt("127.1.0.1"); netmask = dhcpInt("255.255.255.0")
            dns1 = dhcpInt("127.0.0.53"); dns2 = dhcpInt("127.0.0.54")
        })
    }

    private fun wifiLink(up: Boolean) = shadowOf(WifiHelper.connectivityManager!!).setNetworkInfo(TYPE_WIFI,
        ShadowNetworkInfo.newInstance(if (up) DetailedState.CONNECTED else DetailedState.DISCONNECTED, TYPE_WIFI, 0, true, up))

    /** The phone is on ssid (saved with [saved]); returns the network id. */
    private fun link(ssid: String, bssid: String, saved: Boolean = false): Int {
        // An unsaved link uses id 9, which no configuration holds; a saved one takes the id
        // addNetwork returns, so forget and disconnect can find it.
        val id = if (!saved) 9 else manager.addNetwork(WifiConfiguration().apply {
            SSID = "\"$ssid\""; allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        })
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance().also {
            shadowOf(it).run { setSSID(ssid); setBSSID(bssid); setNetworkId(id); setRssi(-60) }
        })
        // Connection info alone is not enough: the Wi-Fi network info is set up as well.
        wifiLink(true)
        return id
    }

    /** The home list's scan, then the connected network's page (home's detail button). */
    private fun openConnected(): WifiDetailActivity {
        // The scan comes first, as on home, so getConnectedBean has a list to draw on.
        WifiHelper.scanWifiList()
        return open(WifiHelper.getConnectedBean()!!)
    }

    /**
     * Throws NoSuchElementException when the scan lists no such SSID.
     */
    private fun listed(ssid: String) = WifiHelper.scanWifiList().first { it.ssid == ssid }

    /** As MainActivity.onItemClick starts it. */
    private fun open(bean: WiFiBean): WifiDetailActivity = Robolectric.buildActivity(WifiDetailActivity::class.java,
        Intent(app, WifiDetailActivity::class.java).putExtra("wifi", bean)).setup().get()

    /** Idles the main looper until the device count shows (discoverDevices takes ~3 s). */
    private fun awaitDevices(page: WifiDetailActivity): String {
        val end = System.currentTimeMillis() + 20_000
        // Polls for up to 20 s of real time, idling the main looper every 100 ms, and returns
        // whatever shows, which is empty on timeout.
        while (page.binding.wifiDetailWifiDevicesTv.s.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            idle()
        }
        return page.binding.wifiDetailWifiDevicesTv.s
    }

    // connect, disconnect, forget, devices, IP, DNS 1, DNS 2
    private fun rows(b: ToolPageBinding) = listOf(b.wifiDetailConnect, b.wifiDetailDisconnect, b.wifiDetailForget,
        b.wifiDetailWifiDevices, b.wifiDetailIp, b.wifiDetailDns1, b.wifiDetailDns2).map { it.visibility }

    /**
     * On the linked network, connect is hidden and the rest are shown; on another network, only
     * connect is shown.
     */
    private val connectedRows = listOf(GONE, VISIBLE, VISIBLE, VISIBLE, VISIBLE, VISIBLE, VISIBLE)
    private val otherRows = listOf(VISIBLE, GONE, GONE, GONE, GONE, GONE, GONE)

    @Test
    fun connectedPageShowsTheNetworkAndOthersHideLinkRows() {
        link("Home", HOME, saved = true)
        val page = openConnected()
        val b = page.binding
        // A signal of -60 shows as 80% and the BSSID as the MAC; gateway, mask and DNS come from
        // the DHCP data set in setup, and the connect count starts at 0.
        assertEquals(listOf("Home", "0", "80%", HOME, "WPA/WPA2 PSK", "127.1.0.1", "255.255.255.0", "127.0.0.53", "127.0.0.54"),
            listOf(b.wifiDetailTitle, b.wifiDetailWifiConnectTimesTv, b.wifiDetailWifiSignalStrengthTv, b.wifiDetailMacTv, b.wifiDetailPasswordDetailTv, b.wifiDetailGatewayTv, b.wifiDetailSubnetMaskTv, b.wifiDetailDns1Tv, b.wifiDetailDns2Tv).map { it.s })
        assertEquals(connectedRows, rows(b))
        awaitDevices(page)
        // The phone's own address: in the test's network namespace it has none but loopback.
        assertEquals("0.0.0.0", b.wifiDetailIpTv.s)

        // A second page, for a network the phone is not on.
        val cafe = open(listed("Cafe")).binding
        assertEquals("Cafe", cafe.wifiDetailTitle.s)
        assertEquals(otherRows, rows(cafe))
    }

    @Test
    fun deviceCountComesFromTheArpTableOffTheMainThread() {
        withArpTable("127.1.0.1" to "02:00:00:00:00:01", "127.1.0.7" to "02:00:00:00:00:07", "127.1.0.8" to "02:00:00:00:00:08") {
            link("Home", HOME)
            val page = openConnected()
            val count = page.binding.wifiDetailWifiDevicesTv
            // The page is up while the count runs: empty and pulsing.
            assertEquals("", count.s)
            assertNotNull(count.animation)
            assertEquals("2", awaitDevices(page)) // the gateway is no device
            // The pulse stops once the count is set.
            assertNull(count.animation)
        }
    }

    @Test
    fun forgetRemovesTheSavedNetworkElseSendsToSystemSettings() {
        link("Home", HOME, saved = true)
        val page = openConnected()
        awaitDevices(page)
        // The network was saved by this app, so it is removed at once with no dialog.
        page.binding.wifiDetailForget.performClick()
        assertEquals(emptyList<WifiConfiguration>(), manager.configuredNetworks)
        assertTrue(page.isFinishing)

        // Connected but not saved by this app: nothing to remove.
        link("Cafe", CAFE)
        val other = openConnected()
        awaitDevices(other)
        other.binding.wifiDetailForget.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(other.getString(R.string.forget_wifi), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.s)
        confirm(dialog)
        val settings = shadowOf(other).nextStartedActivity
        // Either form of system Wi-Fi settings intent is accepted.
        assertTrue(settings.component?.packageName == "com.android.settings" || settings.action == Settings.ACTION_WIFI_SETTINGS)
        assertTrue(other.isFinishing)
    }

    @Test
    fun disconnectAndAFailedConnect() {
        val id = link("Home", HOME, saved = true)
        val page = openConnected()
        awaitDevices(page)
        page.binding.wifiDetailDisconnect.performClick()
        // ShadowWifiManager's last enableNetwork record holds this id with false as its second
        // value.
        assertEquals(id to false, wifi.lastEnabledNetwork.let { it.first to it.second })
        assertTrue(page.isFinishing)

        // A hidden network has no SSID to add: switching to it fails after the confirm and the password.
        val hidden = open(WiFiBean(null, "02:00:00:00:00:99", 40, 2))
        hidden.binding.wifiDetailConnect.performClick()
        confirm(ShadowDialog.getLatestDialog() as AlertDialog)
        // The password bar is added as rootLayout's last child, so it is bound from there.
        val bar = InputBarBinding.bind(hidden.binding.rootLayout.run { getChildAt(childCount - 1) })
        bar.inputField.setText("secret123")
        // Tapping the hint text submits the password.
        bar.hintText.performClick()
        assertEquals(hidden.getString(R.string.connect_fail), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun passwordFromConnectIsShownAndCopiedForThatNetwork() {
        val page = open(listed("Cafe"))
        assertEquals(GONE, page.binding.seePassword.visibility)
        page.binding.wifiDetailConnect.performClick() // no Wi-Fi link yet: no confirm
        val bar = InputBarBinding.bind(page.binding.rootLayout.run { getChildAt(childCount - 1) })
        assertEquals("Cafe", bar.titleText.s)
        bar.inputField.setText("secret123")
        bar.hintText.performClick()
        assertEquals(page.getString(R.string.fzc_wifi_connecting), ShadowToast.getTextOfLatestToast())

        // Another access point of the same network has the password and the connect count.
        val other = open(WiFiBean("Cafe", "02:00:00:00:00:c2", 50, 2)).binding
        // The count of 1 comes from the connect made above.
        assertEquals("1", other.wifiDetailWifiConnectTimesTv.s)
        other.seePassword.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("secret123", dialog.findViewById<TextView>(android.R.id.message)!!.s)
        // Confirming copies the shown password to the clipboard.
        confirm(dialog)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("secret123", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // An open network of that name is another network.
        assertEquals(GONE, open(WiFiBean("Cafe", CAFE, 50, 0)).binding.seePassword.visibility)
    }

    @Test
    fun wifiEventRefreshesThePage() {
        val page = open(listed("Cafe"))
        assertEquals(otherRows, rows(page.binding))
        link("Cafe", CAFE)
        // With the listeners registered, the broadcast reaches the open page; they are
        // unregistered in finally so later tests start without them.
        WifiHelper.registerListeners()
        try {
            app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
            idle()
            assertEquals(connectedRows, rows(page.binding))
            // No ARP table is set here, so the count is 0.
            assertEquals("0", awaitDevices(page))
        } finally {
            WifiHelper.unregisterListeners()
        }
    }

    companion object {
        const val HOME = "02:00:00:00:00:a1"
        const val CAFE = "02:00:00:00:00:c1"
    }
}
