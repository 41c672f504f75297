/*
 * Carries one Wi-Fi bus message: a type string telling what changed, with optional data attached.
 */
package wifikit.common.core

/**
 * An event of the Wi-Fi bus: "wifi_1" scan results, "wifi_2" Wi-Fi state (data is the Int
 * state), "wifi_3" network change.
 */
class WifiEvent(private val type: String, private val data: Any? = null) {
    fun type(): String = type

    fun data(): Any? = data
}
