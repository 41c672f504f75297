package app.wifi.core.receiver

import android.net.ConnectivityManager
import android.net.Network
import app.wifi.util.WifiHelper
import wifikit.common.core.WifiEvent
import wifikit.common.core.bus.WifiEventBus

/**
 * Network changes become "wifi_3" after WifiHelper's connected bean is brought up to date.
 */
class WifiNetworkCallback : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        WifiHelper.updateConnectedWifi()
        WifiEventBus.post(WifiEvent("wifi_3"))
    }

    override fun onLost(network: Network) {
        if (WifiHelper.getCurrentWifi() == null) clearConnected()
        WifiEventBus.post(WifiEvent("wifi_3"))
    }

    companion object {
        fun clearConnected() {
            WifiHelper.connectedBean?.status = 0
            WifiHelper.connectedBean = null
        }
    }
}
