package app.wifi.util

import com.pelvadex.wificonnectorewqb.R

/**
 * The checks of the security screen; resId is the row's title.
 */
enum class CheckSource(val resId: Int) {
    ENCRYPTION(R.string.check_encryption),
    ARP(R.string.check_arp),
    DNS(R.string.check_dns),
    INTERNET(R.string.check_internet),
}

/**
 * A row of the security check. status: 0 waiting, 1 running, 3 passed, 4 failed. An empty text
 * shows the title of textSource.
 */
open class WifiCheckData(val textSource: CheckSource, var text: String? = null, var status: Int = 0)

// A check of the connected network's own settings.
class WifiItem(textSource: CheckSource) : WifiCheckData(textSource)

// A check that reads the devices seen on the network.
class ScanItem(textSource: CheckSource) : WifiCheckData(textSource)

// A check of the network's services.
class CheckItem(textSource: CheckSource) : WifiCheckData(textSource)
