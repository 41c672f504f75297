/*
 * Checks WifiHelper's pure conversions and its reads of shadowed WifiManager state. It covers
 * quote stripping, IPv4 conversions in both byte orders, security codes from scan capabilities and
 * configs, config building, scan-list status, and the local address range used for device scans.
 */
package app.wifi.util

import android.net.DhcpInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import com.pelvadex.wificonnectorewqb.connectWifi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class WifiHelperTest {

    @Test
    fun stripQuotesOnlyBothEnds() {
        assertEquals("Home", WifiHelper.stripQuotes("\"Home\""))
        assertEquals("\"Home", WifiHelper.stripQuotes("\"Home"))
        assertEquals("Home\"", WifiHelper.stripQuotes("Home\""))
        // A lone quote is both first and last character, yet it is kept, so stripping needs two
        // quote characters; null gives the empty string.
        assertEquals("\"", WifiHelper.stripQuotes("\""))
        assertEquals("", WifiHelper.stripQuotes("\"\""))
        assertEquals("", WifiHelper.stripQuotes(null))
    }

    @Test
    fun ipConversions() {
        assertEquals(2130706433L, WifiHelper.ipToLong("127.0.0.1"))
        assertEquals("127.0.0.1", WifiHelper.longToIp(2130706433L))
        // DhcpInfo and WifiInfo keep the first octet in the lowest byte.
        assertEquals("127.0.0.1", WifiHelper.intToIp(0x0100007f))
        // 0x00ffffff read from the lowest byte up gives 255, 255, 255, 0.
        assertEquals("255.255.255.0", WifiHelper.intToIp(0x00ffffff))
        // Addresses from 128.0.0.0 up stay positive and ordered, and convert back.
        assertEquals(4294967040L, WifiHelper.ipToLong("255.255.255.0"))
        assertEquals("255.255.255.0", WifiHelper.longToIp(WifiHelper.ipToLong("255.255.255.0")))
    }

    @Test
    fun securityCodes() {
        fun scan(caps: String) = WifiHelper.getSecurityType(ScanResult().apply { capabilities = caps })
        // The codes asserted are 1 for WEP, 2 for PSK, 3 for EAP and 0 for anything else.
        assertEquals(1, scan("[WEP][ESS]"))
        assertEquals(2, scan("[WPA2-PSK-CCMP][ESS]"))
        assertEquals(3, scan("[WPA2-EAP-CCMP][ESS]"))
        // When both PSK and EAP are advertised, PSK decides, giving 2.
        assertEquals(2, scan("[WPA-PSK-CCMP][WPA2-EAP-CCMP]"))
        assertEquals(0, scan("[ESS]"))
        // On the config side, a WPA_EAP key-management bit also reads as 3.
        val eap = WifiConfiguration().apply { allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP) }
        assertEquals(3, WifiHelper.getConfigSecurityType(eap))
    }

    /** createConfig quotes SSID and secret, and its config reads back as the type it was made for. */
    @Test
    fun createConfigPerType() {
        for (type in 0..2) {
            val config = WifiHelper.createConfig("Home", "pw", type)
            assertEquals("\"Home\"", config.SSID)
            assertEquals(type, WifiHelper.getConfigSecurityType(config))
        }
        // The WEP key goes into slot 0 and the PSK into preSharedKey, each wrapped in quotes as a
        // text key.
        assertEquals("\"pw\"", WifiHelper.createConfig("Home", "pw", 1).wepKeys[0])
        assertEquals("\"pw\"", WifiHelper.createConfig("Home", "pw", 2).preSharedKey)
        // Type 3 gets neither key management nor a key, so no EAP config is built.
        val other = WifiHelper.createConfig("Home", "pw", 3)
        assertTrue(other.allowedKeyManagement.isEmpty && other.preSharedKey == null)
    }

    /** A network the phone has left is neither listed nor kept as connected. */
    @Test
    fun scanListDropsTheNetworkLeft() {
        connectWifi("Home", "00:11:22:33:44:55")
        // Status 1 marks the connected row and 0 a plain one.
        assertEquals(listOf(1), WifiHelper.scanWifiList().map { it.status })
        // An empty connection info makes the next scan list the same network with status 0 and
        // clear the connected bean.
        shadowOf(WifiHelper.wifiManager!!).setConnectionInfo(ShadowWifiInfo.newInstance())
        assertEquals(listOf(0), WifiHelper.scanWifiList().map { it.status })
        assertNull(WifiHelper.getConnectedBean())
    }

    /** Only `lo` exists here: the range is the /24 around the found address, or nothing for a /32 mask. */
    @Test
    fun localNetworkRange() {
        val wifi = shadowOf(WifiHelper.wifiManager!!)
        // The real DHCP info is saved and restored in finally, since the test overwrites it twice.
        val old = WifiHelper.wifiManager!!.dhcpInfo
        try {
            // A netmask of -1 sets every bit, a /32 with no neighbours, which sets tooBig and
            // yields no candidates.
            wifi.setDhcpInfo(DhcpInfo().apply { netmask = -1 })
            WifiHelper.resolveLocalNetwork()
            assertTrue(WifiHelper.tooBig)
            assertTrue(WifiHelper.listCandidateIps().isEmpty())

            wifi.setDhcpInfo(DhcpInfo().apply { netmask = 0x00ffffff })
            WifiHelper.resolveLocalNetwork()
            assertFalse(WifiHelper.tooBig)
            assertEquals((WifiHelper.localIpNum shr 8 shl 8) + 1, WifiHelper.startIpNum)
            assertEquals(WifiHelper.startIpNum + 253, WifiHelper.endIpNum)
            // Only a lower bound on the list length is asserted.
            assertTrue(WifiHelper.listCandidateIps().size >= 253)
        } finally {
            wifi.setDhcpInfo(old)
        }
    }
}
