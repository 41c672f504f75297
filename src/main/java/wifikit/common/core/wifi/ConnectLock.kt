/*
 * Reads the current supplicant state to tell whether a link is mid-setup. With no Wi-Fi manager or
 * no connection info it reports unlocked.
 */
package wifikit.common.core.wifi

import android.net.wifi.SupplicantState
import app.wifi.util.WifiHelper

/**
 * Held while the Wi-Fi link is being set up (authenticating, associating or handshaking).
 */
object ConnectLock {
    fun isLocked(): Boolean {
        val state = WifiHelper.wifiManager?.connectionInfo?.supplicantState ?: return false
        return SupplicantState.isHandshakeState(state)
    }
}
