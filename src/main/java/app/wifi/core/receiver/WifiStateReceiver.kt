package app.wifi.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import app.wifi.util.WifiHelper
import wifikit.common.core.WifiEvent
import wifikit.common.core.bus.WifiEventBus

/**
 * Scan results become "wifi_1", Wi-Fi state changes "wifi_2" with the new state.
 */
class WifiStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> {
                WifiHelper.updateConnectedWifi()
                WifiEventBus.post(WifiEvent("wifi_1"))
            }
            WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                val state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                if (state == WifiManager.WIFI_STATE_DISABLED) WifiNetworkCallback.clearConnected()
                WifiEventBus.post(WifiEvent("wifi_2", state))
            }
        }
    }
}
