/*
 * Runs CheckDataManager.passes for each CheckSource against shadowed Wi-Fi and connectivity state.
 * Encryption is judged from the connected network's scan capabilities, DNS from the DHCP info, ARP
 * from the kernel table, and internet from network info.
 */
package app.wifi.util

import android.net.ConnectivityManager.TYPE_MOBILE
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.DhcpInfo
import com.pelvadex.wificonnectorewqb.connectWifi
import com.pelvadex.wificonnectorewqb.networkInfo
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class CheckDataManagerTest {
    @Test
    fun eachCheckFollowsItsRule() {
        val manager = CheckDataManager(RuntimeEnvironment.getApplication(), 0)
        val wifi = shadowOf(WifiHelper.wifiManager!!)
        WifiHelper.connectedBean = null
        // An empty WifiInfo plus updateConnectedWifi leaves no connected network, so the
        // encryption check has nothing to pass on.
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance())
        WifiHelper.updateConnectedWifi()
        assertFalse(manager.passes(CheckSource.ENCRYPTION))
        connectWifi("Home", "00:11:22:33:44:55")
        // WEP and enterprise pass and an open network fails. Each capabilities string is used as
        // the assert message, so a failing case names itself.
        for ((caps, passes) in listOf("[WEP][ESS]" to true, "[WPA2-EAP-CCMP][ESS]" to true, "[ESS]" to false)) {
            wifi.setScanResults(listOf(ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", caps, -50, 2412)))
            // The check sees the new capabilities for the same BSSID only after the scan list is
            // rebuilt.
            WifiHelper.scanWifiList()
            assertEquals(caps, passes, manager.passes(CheckSource.ENCRYPTION))
        }
        // The default DHCP info passes DNS, but a fresh DhcpInfo with every field at zero fails
        // it.
        assertTrue(manager.passes(CheckSource.DNS))
        wifi.setDhcpInfo(DhcpInfo())
        assertFalse(manager.passes(CheckSource.DNS))

        // The gateway is taken from serverAddress, packed by dhcpInt with the first octet in the
        // lowest byte.
        wifi.setDhcpInfo(DhcpInfo().apply { serverAddress = dhcpInt("127.1.0.1") })
        withArpTable("127.1.0.1" to "02:00:00:00:00:01", "127.1.0.8" to "02:00:00:00:00:08") {
            // Every address has its own MAC, so the ARP check passes.
            assertTrue(manager.passes(CheckSource.ARP))
        }
        // Another address answering with the gateway's MAC.
        withArpTable("127.1.0.1" to "02:00:00:00:00:01", "127.1.0.7" to "02:00:00:00:00:01") {
            assertFalse(manager.passes(CheckSource.ARP))
        }

        val cm = shadowOf(WifiHelper.connectivityManager!!)
        // With Wi-Fi and mobile both down the internet check fails; a connected mobile link alone
        // is enough to pass.
        for (type in listOf(TYPE_WIFI, TYPE_MOBILE)) cm.setNetworkInfo(type, networkInfo(type, false))
        assertFalse(manager.passes(CheckSource.INTERNET))
        cm.setNetworkInfo(TYPE_MOBILE, networkInfo(TYPE_MOBILE, true))
        assertTrue(manager.passes(CheckSource.INTERNET))
    }
}
