/*
 * Runs MainActivity end to end under Robolectric with the Wi-Fi, connectivity, location and
 * permission services shadowed. It checks what the user sees: header, banners, list rows, dialogs,
 * toasts and started activities. Each test sets the shadows, launches through start(), then drives
 * the screen by clicks, broadcasts and permission answers. It advances the paused main looper with
 * idle() so posted and delayed work runs. reset() restores a baseline before every test, because
 * WifiHelper keeps its connected network, scan cache and request time in shared fields.
 */
package com.pelvadex.wificonnectorewqb

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.LocationManager
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.NetworkInfo.DetailedState
import android.net.wifi.ScanResult
import android.net.wifi.SupplicantState
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager.*
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.data.prefs.PrivacyPrefs
import app.wifi.home.FreeWifiAdapter
import app.wifi.util.WifiHelper
import com.useful.featurewifi.bean.WiFiBean
import java.time.Duration
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import wifi.feature.core.util.WifiPasswordStore

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * These are getters rather than stored values, so each use reaches the current application and
     * shadow.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val wm get() = WifiHelper.wifiManager!!
    private val wifi get() = shadowOf(wm)
    /**
     * The same capabilities string that getSecurityType reads as code 2.
     */
    private val WPA = "[WPA2-PSK-CCMP][ESS]"
    /**
     * Kept so a test can pause, resume or destroy the same activity after start().
     */
    private lateinit var screen: ActivityController<MainActivity>

    @Before
    fun reset() {
        // Without this reset, the connected bean, the cache and the last permission-request time
        // would carry over from an earlier test.
        WifiHelper.connectedBean = null
        WifiHelper.scanCache.clear()
        WifiHelper.lastPermissionRequestTime = 0
        // The baseline each test changes: Wi-Fi on with its permission, no scan results, no
        // connection, no saved networks, and the Wi-Fi link down.
        wifi.setAccessWifiStatePermission(true)
        wifi.setWifiState(WIFI_STATE_ENABLED)
        wifi.setScanResults(emptyList())
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance())
        wm.configuredNetworks.forEach { wm.removeNetwork(it.networkId) }
        wifiLink(DetailedState.DISCONNECTED)
        // Without accepting privacy first, the first start shows the consent dialog and leaves the
        // list without an adapter.
        PrivacyPrefs.acceptPrivacy()
    }

    /**
     * idleFor runs every main-looper task due within the given time: idle(20) fires work delayed
     * up to 20 s, and idle() runs only what is already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun grant() = shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)

    private fun start(): MainActivity {
        // Launches with the package's launch intent as the launcher would, then runs setup and
        // pending tasks before returning.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        screen = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        idle()
        return screen.get()
    }

    /**
     * Valid only for single digits: bssid(5) is 02:00:00:00:00:05.
     */
    private fun bssid(n: Int) = "02:00:00:00:00:0$n"

    private fun scan(ssid: String, n: Int, caps: String, dbm: Int) =
        ScanResult().apply { SSID = ssid; BSSID = bssid(n); capabilities = caps; level = dbm }

    private fun wifiLink(state: DetailedState) = shadowOf(WifiHelper.connectivityManager!!).setNetworkInfo(
        TYPE_WIFI, ShadowNetworkInfo.newInstance(state, TYPE_WIFI, 0, true, state == DetailedState.CONNECTED))

    /** A network the phone keeps, with the password the app stored when it connected. */
    private fun saved(ssid: String): Int {
        // The password goes in under the key of WiFiBean(ssid, null, 0, 2), the same bean shape
        // later passed to getConnectTimes.
        WifiPasswordStore.save(WiFiBean(ssid, null, 0, 2).key, "pw")
        // Returns the id the shadow assigns. The SSID is quoted, as configured networks store
        // names.
        return wm.addNetwork(WifiConfiguration().apply {
            SSID = "\"$ssid\""; allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        })
    }

    private fun connectedTo(ssid: String, n: Int) {
        saved(ssid)
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance().also {
            shadowOf(it).setSSID(ssid); shadowOf(it).setBSSID(bssid(n)); shadowOf(it).setNetworkId(0)
            // COMPLETED is not a handshake state, so ConnectLock stays unlocked.
            shadowOf(it).setSupplicantState(SupplicantState.COMPLETED)
        })
        wifiLink(DetailedState.CONNECTED)
    }

    /**
     * Counts every scan-results broadcast sent in the app, including the test's own, so tests
     * compare before and after.
     */
    private fun scanCount() = shadowOf(app).broadcastIntents.count { it.action == SCAN_RESULTS_AVAILABLE_ACTION }

    /**
     * Gives the resource name of the drawable shown, such as arrow16, from the id Robolectric
     * recorded when creating it.
     */
    private fun res(v: ImageView) = app.resources.getResourceEntryName(shadowOf(v.drawable).createdFromResId)

    /** Each row as the user reads it: SSID, state, signal icon, and "+" while its menu shows. */
    private fun rows(a: MainActivity): List<String> {
        val rv = a.binding.recyclerView
        // Nothing draws the window in a test, so the list is measured and laid out by hand to bind
        // a holder for every row; 5000 px tall fits them all.
        rv.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 5000)
        return (0 until rv.adapter!!.itemCount).map {
            val b = (rv.findViewHolderForAdapterPosition(it) as FreeWifiAdapter.FreeWifiHolder).binding
            // A visible menu icon adds " +", so a row reads like "Cafe <description> arrow1 +".
            val menu = if (b.itemHomeFreeWifiMenu.visibility == View.VISIBLE) " +" else ""
            "${b.itemHomeFreeWifiSsid.text} ${b.itemHomeFreeWifiDesc.text} ${res(b.itemHomeFreeWifiIcon)}$menu"
        }
    }

    private fun tap(a: MainActivity, ssid: String) {
        val rv = a.binding.recyclerView
        // The row is found by its adapter data, not its text.
        val i = (rv.adapter as FreeWifiAdapter).items.indexOfFirst { it.ssid == ssid }
        // Called only for its layout, so the holder at i exists before the click.
        rows(a)
        rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        idle()
    }

    private fun answer(a: MainActivity, result: Int) {
        val req = shadowOf(a).lastRequestedPermission
        // Replays the last request with its own code and permissions and gives each the same
        // result, as the system would.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size) { result })
    }

    /**
     * The latest dialog shown in this test, even if dismissed; null only when none was shown.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    private fun dialogText() = dialog()!!.findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun clickOk() {
        dialog()!!.getButton(BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun returnFromSettings() {
        // Takes the settings intent off the queue, then pauses and resumes as on coming back, so
        // the screen's resume handling runs.
        shadowOf(screen.get()).nextStartedActivity
        screen.pause().resume()
        idle()
    }

    private fun waitFor(cond: () -> Boolean) {
        // Polls up to 500 times, 10 ms apart (about 5 s), running the looper each time. The final
        // assert fails if the condition is still false.
        repeat(500) { if (cond()) return; Thread.sleep(10); idle() }
        assertTrue(cond())
    }

    @Test
    fun homeShowsConnectionWifiStateAndLocationBanner() {
        wifi.setScanResults(listOf(scan("Home", 1, WPA, -50)))
        connectedTo("Home", 1)
        val a = start()
        val b = a.binding
        // Without location permission the banner shows and the header icon is the unknown one,
        // though a network is connected.
        assertEquals(View.VISIBLE, b.statueNoLocationPermissionLayout.visibility)
        assertEquals("ic_wifi_unknow", res(b.wifiIcon))
        b.rescanButton.performClick()
        // Rescan asks for fine location before scanning.
        assertTrue(ACCESS_FINE_LOCATION in shadowOf(a).lastRequestedPermission.requestedPermissions)
        grant()
        // The grant goes to the shadow before the answer is delivered, so any recheck by the
        // activity also sees it granted.
        answer(a, PERMISSION_GRANTED)
        idle()
        assertEquals(View.GONE, b.statueNoLocationPermissionLayout.visibility)
        assertEquals("Home", b.wifiSsid.text.toString())
        assertEquals("ic_wifi", res(b.wifiIcon))
        // The refresh icon spins while the scan runs and has stopped after one second.
        assertNotNull(b.refreshIcon.animation)
        idle(1)
        assertNull(b.refreshIcon.animation)

        // The state broadcast alone shows the not-enabled banner when Wi-Fi is off and hides it
        // when on.
        for ((state, banner) in listOf(WIFI_STATE_DISABLED to View.VISIBLE, WIFI_STATE_ENABLED to View.GONE)) {
            wifi.setWifiState(state)
            app.sendBroadcast(Intent(WIFI_STATE_CHANGED_ACTION).putExtra(EXTRA_WIFI_STATE, state))
            idle()
            assertEquals(banner, b.statueWifiNotEnable.visibility)
        }
    }

    @Test
    fun scanResultsBecomeRowsAndRescanEvery20s() {
        grant()
        val a = start()
        assertEquals(emptyList<String>(), rows(a))
        connectedTo("Home", 1)
        wifi.setScanResults(listOf(
            scan("Cafe", 2, "[ESS]", -45), scan("Home", 1, WPA, -80), scan("Office", 3, WPA, -60), scan("", 4, "[ESS]", -90)))
        app.sendBroadcast(Intent(SCAN_RESULTS_AVAILABLE_ACTION))
        idle()
        // The connected Home row leads and has no menu. The others follow by signal: Cafe -45,
        // Office -60, and the empty SSID at -90 shown with a placeholder.
        assertEquals(listOf("Home 已连接 arrow16", "Cafe 开放网络 arrow1 +", "Office 需要密码 arrow22 +", "<空> 开放网络 arrow16 +"), rows(a))
        assertEquals("Home", a.binding.wifiSsid.text.toString())

        val scans = scanCount()
        // Twenty seconds of looper time start exactly one more scan.
        idle(20)
        assertEquals(scans + 1, scanCount())
    }

    @Test
    fun savedNetworksComeFirstOneRowPerNetworkAndReconnectWithoutPassword() {
        grant()
        val lab = saved("Lab")
        // Office appears twice, Lab is saved, and the entry with no BSSID must not become a row.
        wifi.setScanResults(listOf(scan("Office", 3, WPA, -80), scan("Office", 5, WPA, -40), scan("Lab", 6, WPA, -85),
            scan("Cafe", 2, "[ESS]", -75), ScanResult().apply { SSID = "NoBssid"; capabilities = "[ESS]"; level = -40 }))
        val a = start()
        // Saved Lab leads despite the weakest signal, Office shows once, and NoBssid is absent.
        assertEquals(listOf("Lab 已保存，可连接 arrow16 +", "Office 需要密码 arrow22 +", "Cafe 开放网络 arrow16 +"), rows(a))

        // A saved network with a stored password connects straight away: no dialog, enableNetwork
        // on its id, and one connect counted.
        tap(a, "Lab")
        assertNull(dialog())
        assertEquals(a.getString(R.string.tip_connect), toast())
        assertEquals(lab, wifi.lastEnabledNetwork.first)
        assertEquals(1, WifiHelper.getConnectTimes(WiFiBean("Lab", null, 0, 2)))
    }

    @Test
    fun listRefreshAndRescanAreThrottledAndLockedWhileConnecting() {
        grant()
        wifi.setScanResults(listOf(scan("Cafe", 2, "[ESS]", -45)))
        val a = start()
        wifi.setScanResults(listOf(scan("Cafe", 2, "[ESS]", -45), scan("Office", 3, WPA, -60)))
        app.sendBroadcast(Intent(SCAN_RESULTS_AVAILABLE_ACTION))
        idle(7)
        // A second result set shortly after start is not shown even after 7 s of looper time, and
        // nothing spins.
        assertEquals(1, rows(a).size)
        assertNull(a.binding.refreshIcon.animation)

        var scans = scanCount()
        // A manual rescan still starts exactly one scan, without the spin animation.
        a.binding.rescanButton.performClick()
        idle()
        assertEquals(++scans, scanCount())
        assertNull(a.binding.refreshIcon.animation)

        // While ConnectLock reports a handshake state, rescan clicks start no scan.
        for (state in listOf(SupplicantState.ASSOCIATING, SupplicantState.FOUR_WAY_HANDSHAKE)) {
            shadowOf(wm.connectionInfo).setSupplicantState(state)
            a.binding.rescanButton.performClick()
            idle()
            assertEquals(scans, scanCount())
        }
    }

    @Test
    fun scanButtonTurnsWifiOnOncePer10s() {
        grant()
        wifi.setWifiState(WIFI_STATE_DISABLED)
        val a = start()
        assertEquals(View.VISIBLE, a.binding.statueWifiNotEnable.visibility)
        a.binding.scanButton.performClick()
        // The enable result arrives later, so the test polls for it; success shows no dialog.
        waitFor { wm.isWifiEnabled }
        assertNull(dialog())

        wifi.setWifiState(WIFI_STATE_DISABLED)
        // A second press within 10 s is refused with a toast, and Wi-Fi stays off.
        a.binding.scanButton.performClick()
        Thread.sleep(100)
        idle()
        assertEquals("操作频繁，请10s后再稍后再试", toast())
        assertFalse(wm.isWifiEnabled)
    }

    @Test
    fun refusedWifiEnableLeadsToAppSettingsAndRescansOnReturn() {
        grant()
        wifi.setWifiState(WIFI_STATE_DISABLED)
        val a = start()
        // Without the Wi-Fi state permission the enable fails and an error dialog shows.
        wifi.setAccessWifiStatePermission(false)
        a.binding.scanButton.performClick()
        waitFor { dialog() != null }
        assertEquals("开启WiFi失败，请检查WiFi启动权限", dialogText())
        clickOk()
        // OK opened this app's details page in system settings, the intent PermissionSettings
        // builds.
        val settings = shadowOf(a).peekNextStartedActivity()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)

        wifi.setAccessWifiStatePermission(true)
        wifi.setWifiState(WIFI_STATE_ENABLED)
        wifi.setScanResults(listOf(scan("Cafe", 2, "[ESS]", -45)))
        // Coming back with permission and Wi-Fi on refreshes the list from the new results.
        returnFromSettings()
        assertEquals(listOf("Cafe 开放网络 arrow1 +"), rows(a))

        // Destroyed without finishing, as on rotation: the 20 s rescan queued on return goes too.
        val scans = scanCount()
        screen.pause().stop().destroy()
        idle(20)
        assertEquals(scans, scanCount())
    }

    @Test
    fun deniedPermissionGuidesToSettingsAndLocationOffShowsItsDialog() {
        val a = start()
        a.binding.rescanButton.performClick()
        val req = shadowOf(a).lastRequestedPermission
        // A denial without rationale shows the guide dialog; OK then toasts and opens the app's
        // settings.
        answer(a, PERMISSION_DENIED)
        assertEquals(a.getString(R.string.wifi_permission_request_title), dialogText())
        clickOk()
        assertEquals(a.getString(R.string.wifi_permission_waiting), toast())
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).peekNextStartedActivity().action)

        // Back from settings still denied, with location services off: no new request, the location dialog.
        shadowOf(app.getSystemService(LocationManager::class.java)).apply {
            setProviderEnabled(LocationManager.GPS_PROVIDER, false)
            setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        }
        // Lets real time pass, which idle() does not advance, before coming back from settings.
        Thread.sleep(600)
        returnFromSettings()
        // The same request object proves no new permission request was made.
        assertSame(req, shadowOf(a).lastRequestedPermission)
        assertEquals("您未开启定位服务，请手动开启定位功能才能扫描附近WiFI", dialogText())
        clickOk()
        // OK in the location dialog opens the system location settings.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(a).nextStartedActivity.action)
    }

    @Test
    fun deniedOnceAsksAgainWithoutGuide() {
        // With the rationale flag set, a denial shows no guide, and the next rescan asks again.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true)
        val a = start()
        a.binding.rescanButton.performClick()
        val req = shadowOf(a).lastRequestedPermission
        answer(a, PERMISSION_DENIED)
        assertNull(dialog())
        a.binding.rescanButton.performClick()
        assertNotSame(req, shadowOf(a).lastRequestedPermission)
    }

    @Test
    fun tappingRowsConnectsAsksPasswordOrOpensDetail() {
        grant()
        connectedTo("Home", 1)
        wifi.setScanResults(listOf(scan("Home", 1, WPA, -50), scan("Cafe", 2, "[ESS]", -45), scan("Office", 3, WPA, -60)))
        val a = start()

        // Tapping an open network while connected elsewhere first asks to switch; OK saves a
        // config for it.
        tap(a, "Cafe")
        assertEquals(a.getString(R.string.prepare_change_wifi), dialogText())
        clickOk()
        assertEquals(a.getString(R.string.tip_connect), toast())
        assertTrue(wm.configuredNetworks.any { it.SSID == "\"Cafe\"" })

        // A locked network opens a password panel in the home layout. Confirming saves the quoted
        // key, stores the plain password under the row's key, counts one connect and removes the
        // panel.
        tap(a, "Office")
        val root = a.binding.root
        assertEquals("Office", root.findViewById<TextView>(R.id.input_title)!!.text.toString())
        root.findViewById<EditText>(R.id.input_password)!!.setText("secret1")
        root.findViewById<View>(R.id.input_confirm)!!.performClick()
        assertNull(root.findViewById(R.id.input_password))
        val office = (a.binding.recyclerView.adapter as FreeWifiAdapter).items.first { it.ssid == "Office" }
        assertEquals("\"secret1\"", wm.configuredNetworks.first { it.SSID == "\"Office\"" }.preSharedKey)
        assertEquals("secret1", WifiPasswordStore.getPassword(office.key))
        assertEquals(1, WifiHelper.getConnectTimes(office))
        assertEquals(a.getString(R.string.tip_connect), toast())

        tap(a, "Home")
        // The connected row opens the detail screen with its WiFiBean as the "wifi" extra.
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(WifiDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("Home", detail.getParcelableExtra("wifi", WiFiBean::class.java)!!.ssid)

        // During a handshake a tap only shows one connecting toast and opens no password panel.
        shadowOf(wm.connectionInfo).setSupplicantState(SupplicantState.FOUR_WAY_HANDSHAKE)
        val toasts = ShadowToast.shownToastCount()
        tap(a, "Office")
        assertEquals(a.getString(R.string.tip_connecting), toast())
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertNull(root.findViewById(R.id.input_password))
    }
}
