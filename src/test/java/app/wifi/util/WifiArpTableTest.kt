/*
 * Provides helpers that put chosen entries into the kernel ARP table and pack dotted addresses the
 * way DhcpInfo does. It then checks that readArpPairs and scanDevices both read that table.
 * withArpTable runs the ip command, so it needs a Linux host allowed to add links. Its first
 * assertion stops it unless loopback is the only interface.
 */
package app.wifi.util

import android.net.DhcpInfo
import java.net.NetworkInterface
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs block with ip -> mac entries in the kernel's ARP table (/proc/net/arp), on a bridge with no
 * ports in the test JVM's own network namespace; the bridge and its entries go away afterwards.
 */
fun withArpTable(vararg entries: Pair<String, String>, block: () -> Unit) {
    // Never on the host's network: only inside the namespace where loopback is all there is.
    assertEquals(listOf("lo"), NetworkInterface.getNetworkInterfaces().toList().map { it.name })
    // The neighbour entries hang on arp0, so deleting the bridge in finally removes them too, even
    // when block throws.
    ip("link", "add", "arp0", "type", "bridge")
    try {
        ip("link", "set", "arp0", "up")
        // nud permanent keeps the entries from ageing out or being probed while block runs.
        entries.forEach { (addr, mac) -> ip("neigh", "add", addr, "lladdr", mac, "dev", "arp0", "nud", "permanent") }
        block()
    } finally {
        ip("link", "del", "arp0")
    }
}

/**
 * Any non-zero exit fails the test; inheritIO passes ip's own output and errors through to the
 * test log.
 */
private fun ip(vararg args: String) =
    assertEquals(0, ProcessBuilder("ip", *args).inheritIO().start().waitFor())

/** a.b.c.d as DhcpInfo holds it (first byte lowest). */
fun dhcpInt(addr: String): Int = addr.split('.').foldRight(0) { part, acc -> (acc shl 8) or part.toInt() }

@RunWith(RobolectricTestRunner::class)
class WifiArpTableTest {

    /** The device count (scanDevices) and the ARP-spoofing check (readArpPairs) read the same table. */
    @Test
    fun arpTableGivesDevicesAndGatewayLookalikes() {
        WifiHelper.localIpNum = 0
        val wifi = shadowOf(WifiHelper.wifiManager!!)
        wifi.setDhcpInfo(DhcpInfo().apply { serverAddress = dhcpInt("127.1.0.1") })
        withArpTable(
            "127.1.0.1" to "02:00:00:00:00:01", // the gateway
            "127.1.0.7" to "02:00:00:00:00:01", // answers with the gateway's MAC
            "127.1.0.8" to "02:00:00:00:00:08",
            "127.1.0.9" to "02:00:00:00:00:09", // one MAC behind two addresses
            "127.1.0.10" to "02:00:00:00:00:09",
            "127.1.0.11" to "00:00:00:00:00:00", // unresolved
        ) {
            assertEquals(listOf("127.1.0.7" to "02:00:00:00:00:01"), WifiHelper.readArpPairs())
            // The gateway, shared MACs and unresolved entries are no devices.
            assertEquals(setOf("127.1.0.7", "127.1.0.8"), WifiHelper.scanDevices().map { it.ip }.toSet())

            // A gateway missing from the table: nothing looks like it.
            wifi.setDhcpInfo(DhcpInfo().apply { serverAddress = dhcpInt("127.1.0.2") })
            // The lookup needs the gateway's MAC from the table; without that row there is nothing
            // to compare, whatever other rows hold.
            assertEquals(emptyList<Pair<String, String>>(), WifiHelper.readArpPairs())
        }
    }
}
