/*
 * Supplies the privacy policy and terms addresses, each stored as a Base64 constant and decoded
 * into a UTF-8 string on every call.
 */
package app.wifi.home

import android.util.Base64

class PolicyLinks {
    companion object {
        private val hexDigits = "0123456789abcdef".toCharArray()

        fun getPrivacyUrl(): String {
            val raw = "aHR0cHM6Ly9naXRlZS5jb20vZmlmbzE5OTQvc2hvdWppemh1c2hvdS1tZmlyc3QvcmF3L21hc3Rlci/mnoHpgJ93aWZp6ZKl5YyZcHJpdmFjeS50eHQ="
            // With Base64.DEFAULT, a malformed constant would make decode throw
            // IllegalArgumentException.
            return String(Base64.decode(raw, Base64.DEFAULT), Charsets.UTF_8)
        }

        fun getTermsUrl(): String {
            val raw = "aHR0cHM6Ly9naXRlZS5jb20vZmlmbzE5OTQvc2hvdWppemh1c2hvdS1tZmlyc3QvcmF3L21hc3Rlci/mnoHpgJ93aWZp6ZKl5YyZ55So5oi35Y2P6K6u"
            return String(Base64.decode(raw, Base64.DEFAULT), Charsets.UTF_8)
        }
    }
}
