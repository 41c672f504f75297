package wifi.feature.core.util

import app.data.prefs.PrefStore

/**
 * Passwords the user typed, keyed by WiFiBean.key.
 */
object WifiPasswordStore : PrefStore("wifi_password") {
    fun getPassword(key: String?): String? =
        key?.let { getStringValue(it) }?.takeIf { it.isNotEmpty() }

    fun save(key: String?, password: String) {
        if (key != null) putValue(key, password)
    }
}
