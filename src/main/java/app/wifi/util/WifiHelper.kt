/*
 * Gathers the app's Wi-Fi work in one singleton. It reads and toggles Wi-Fi state, turns scan
 * results and the current connection into WiFiBean objects, builds and enables network
 * configurations, and finds other devices on the local subnet. System services are fetched lazily
 * from the application context. registerListeners must run before unregisterListeners, because the
 * receiver and network callback live in lateinit fields. scanWifiList and updateConnectedWifi
 * share connectedBean and scanCache, marking the current network's bean with status 1 and the one
 * it replaces with 0. Device discovery runs in a fixed order: resolveLocalNetwork fills localIp,
 * localIpNum, startIpNum, endIpNum and tooBig; discoverDevices sends a UDP probe to every
 * candidate address; scanDevices then turns /proc/net/arp into device beans.
 */
package app.wifi.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.text.format.Formatter
import android.view.ViewGroup
import android.widget.Toast

import c.c.c.dto.LocalWifiConnectDeviceBean

import com.pelvadex.wificonnectorewqb.AppApplication
import com.pelvadex.wificonnectorewqb.R
import com.useful.featurewifi.bean.WiFiBean

import java.io.BufferedReader
import java.io.FileReader
import java.lang.reflect.Method
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.math.abs

import app.wifi.core.receiver.WifiNetworkCallback
import app.wifi.core.receiver.WifiStateReceiver
import base.ui.widget.dialog.ConfirmDialog
import module.wifi.ui.connect.dialog.PasswordDialog
import wifi.feature.core.util.WifiPasswordStore

/**
 * All fields are plain properties shared by every caller in the process; only scanCache is a
 * concurrent map.
 */
object WifiHelper {

    /**
     * Reads through the lazy below, so the first access fixes the value; if appContext() returned
     * null then, null stays cached for good.
     */
    val wifiManager: WifiManager? get() = wifiManagerLazy.value
    /**
     * Cached MAC address written by getMacAddress; resolveLocalNetwork clears it so the lookup
     * runs again.
     */
    private var macAddress: String? = null
    val connectivityManager: ConnectivityManager? get() = connectivityManagerLazy.value
    val wifiManagerLazy = lazy {
        AppApplication.appContext()?.let { it.getSystemService(Context.WIFI_SERVICE) as WifiManager }
    }
    val connectivityManagerLazy = lazy {
        AppApplication.appContext()?.let {
            it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }
    }
    var localIp: String? = null

    /**
     * Millisecond timestamp stamped by requestPermissionAndRun; 0 means no request was made in
     * this process. Read by recentOrCoarseLocationPermitted and shouldGuideToSettings.
     */
    var lastPermissionRequestTime = 0L
    var connectedBean: WiFiBean? = null
    /**
     * Keyed by ssid and bssid joined as one string; filled by scanWifiList and read by
     * updateConnectedWifi.
     */
    var scanCache = ConcurrentHashMap<String, WiFiBean>()
    var localIpNum: Long = 0
    /**
     * Reading these lateinit fields before registerListeners throws; unregisterListeners relies on
     * its catch blocks for that case.
     */
    lateinit var wifiReceiver: WifiStateReceiver
    lateinit var networkCallback: WifiNetworkCallback
    lateinit var networkRequest: NetworkRequest
    /**
     * Inclusive range of host addresses that listCandidateIps turns into probe targets.
     */
    var startIpNum: Long = 0
    var endIpNum: Long = 0
    /**
     * Set when the prefix length exceeds 30; it halts the candidate loop, the probe loop and the
     * wait in discoverDevices.
     */
    var tooBig = false

    /**
     * Any call within 500 ms of the last requestPermissionAndRun counts as permitted, before the
     * system answers; abs makes that window work both ways. After that, either location permission
     * on its own is enough.
     */
    fun recentOrCoarseLocationPermitted(activity: Activity): Boolean {
        return when {
            abs(lastPermissionRequestTime - System.currentTimeMillis()) < 500 -> true
            PermissionUtils.hasPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
            ) -> true
            PermissionUtils.hasPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            ) -> true
            else -> false
        }
    }

    /**
     * Removes one pair of surrounding double quotes, e.g. "\"Home\"" gives "Home". A one-character
     * string, or one quoted at only one end such as "Home\"", comes back unchanged.
     */
    fun stripQuotes(ssid: String?): String {
        val str = ssid ?: return ""
        if (str.isEmpty()) return ""
        if (str.length <= 1) return str
        if (str[0] != '"') return str
        if (str[str.length - 1] != '"') return str
        return str.substring(1, str.length - 1)
    }

    /**
     * Each call makes a new receiver and callback and overwrites the fields. Only the stored pair
     * can be unregistered, so calls must alternate with unregisterListeners.
     */
    fun registerListeners() {
        AppApplication.appContext()?.apply {
            wifiReceiver = WifiStateReceiver()
            networkCallback = WifiNetworkCallback()
            networkRequest = NetworkRequest.Builder().build()

            val intentFilter = IntentFilter().apply {
                addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
                addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            }
            // Registered on the application context, so the receiver outlives any single activity
            // until unregisterListeners runs.
            registerReceiver(wifiReceiver, intentFilter)
            connectivityManager?.registerNetworkCallback(networkRequest, networkCallback)
        }
    }

    /**
     * connectedBean is cleared first. Each unregister call has its own try, so a failure in one,
     * including an uninitialized lateinit field, still lets the other run.
     */
    fun unregisterListeners() {
        connectedBean = null
        AppApplication.appContext()?.apply {
            try {
                unregisterReceiver(wifiReceiver)
            } catch (unused: Exception) {
            }

            try {
                connectivityManager?.unregisterNetworkCallback(networkCallback)
            } catch (unused: Exception) {
            }
        }
    }

    fun isWifiEnabled(): Boolean =
        wifiManager?.isWifiEnabled == true

    fun isWifiConnected(): Boolean {
            return try {
                // Any failure reads as not connected.
                connectivityManager?.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.isConnected == true
            } catch (unused: Exception) {
                false
            }
        }

    /**
     * Returns true at the first connected entry; a null array, no connected entry, or a thrown
     * exception gives false.
     */
    fun isAnyNetworkConnected(): Boolean {
            try {
                val info = connectivityManager?.allNetworkInfo
                if (info != null) {
                    info.forEach {
                        if (it.isConnected) {
                            return true
                        }
                    }
                }
                return false
            } catch (unused: Exception) {
                return false
            }
        }

    /**
     * Gives false when the manager is missing, when the call returns false, or when it throws.
     */
    fun setWifiEnabled(enable: Boolean): Boolean {
        return try {
            wifiManager?.setWifiEnabled(enable) == true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Short-circuits, so no scan is started without location permission; a missing manager also
     * gives false.
     */
    fun startScan(activity: Activity): Boolean {
        return hasLocationPermission(activity) && wifiManager?.startScan() == true
    }

    /**
     * Builds the list shown to the user from the latest scan. The current network is marked
     * through connectedBean. Entries are deduplicated by key and the result is capped at 50. With
     * remove true the connected network is left out; otherwise it is forced into the result.
     */
    fun scanWifiList(remove: Boolean = false): Array<WiFiBean> {
        val arrayList = ArrayList<WiFiBean>()
        try {
            val bean = getCurrentWifi()
            // A connectedBean that is no longer the current network is stale: it is dropped, so
            // it is neither put back below nor left with status 1.
            if (connectedBean?.bssid != bean?.bssid || connectedBean?.ssid != bean?.ssid) {
                WifiNetworkCallback.clearConnected()
            }
            val scanResults = wifiManager?.scanResults
            if (!(scanResults == null || scanResults.isEmpty())) {
                // Ascending level puts the weakest first, so when the hash map below sees two
                // results with one key, the stronger overwrites the weaker. For example, "Home" at
                // -80 dBm is stored first and then replaced by "Home" at -45 dBm.
                scanResults.sortWith(Comparator<ScanResult> { o1, o2 -> o1.level - o2.level })
                val hashMap = HashMap<String, WiFiBean>()

                for (scanResult in scanResults) {
                    val fromScanResult = fromScanResult(scanResult)
                    if (fromScanResult.bssid == bean?.bssid && fromScanResult.ssid == bean?.ssid) {
                        // The previous bean's status drops to 0 before it is replaced, so only one
                        // bean carries status 1.
                        connectedBean?.run { status = 0 }
                        connectedBean = fromScanResult
                        fromScanResult.status = 1
                        connectedBean?.run {
                            // The saved configuration is attached here; connectToWifi later
                            // reconnects through its networkId.
                            configuration = findConfiguredNetwork(this)
                        }
                    }
                    // Results that fail isValid or have an empty label are kept out of both the
                    // list and scanCache.
                    if (fromScanResult.isValid && !fromScanResult.label.isNullOrEmpty()) {
                        // The key falls back to the SSID when key is null. If both are null, !!
                        // throws and the outer catch returns the list built so far, which is still
                        // empty at this point.
                        hashMap[if (fromScanResult.key == null) fromScanResult.ssid!! else fromScanResult.key!!] =
                            fromScanResult
                        scanCache[fromScanResult.ssid + fromScanResult.bssid] = fromScanResult
                    }
                }
                // remove(null) is harmless when nothing is connected. In the other branch the
                // connected bean is put back even if it failed the filter above or was missing
                // from this scan; a null key throws and is swallowed.
                if (remove) {
                    hashMap.remove(connectedBean?.key)
                } else if (connectedBean != null) {
                    try {
                        hashMap[connectedBean!!.key!!] =
                            connectedBean!!
                    } catch (unused: Exception) {
                    }
                }
                for (value in hashMap.values) {
                    arrayList.add(value)
                }
                // Strongest first, so the 50 kept are the strongest.
                arrayList.sort()
                // at most 50 entries
                val size =
                    if (arrayList.size <= 50) arrayList.size else 50
                // subList is only a view; toTypedArray copies it into a new array.
                return arrayList.subList(0, size).toTypedArray()
            } else {
                // With no scan results at all, an empty array is returned and the connected bean
                // is not added.
                return arrayList.toTypedArray()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return arrayList.toTypedArray()
    }

    /**
     * Points connectedBean at the cached scan bean for the current ssid and bssid and sets that
     * bean's status to 1. On a cache miss it runs a full scan to rebuild it. When nothing is
     * connected, connectedBean is left untouched.
     */
    fun updateConnectedWifi() {
        val bean = getCurrentWifi()
        if (bean != null) {
            connectedBean?.run { status = 0 }
            val cached = scanCache[bean.ssid + bean.bssid]
            connectedBean = cached
            cached?.status = 1
            if (connectedBean == null) {
                scanWifiList(false)
            }
        }
    }

    /**
     * Resets all derived network state, picks an interface address, then derives the host range to
     * probe from the interface's prefix length.
     */
    @Throws(SocketException::class)
    fun resolveLocalNetwork() {
        tooBig = false
        macAddress = null
        localIp = null
        getGatewayIp()
        localIpNum = 0L
        startIpNum = 0L
        endIpNum = 0L
        // Runs after macAddress was cleared above, so the MAC is looked up again.
        getMacAddress()
        val networkInterfaces = NetworkInterface.getNetworkInterfaces()
        var interfaceName: String? = null
        while (networkInterfaces.hasMoreElements()) {
            val networkInterface = networkInterfaces.nextElement()
            interfaceName = networkInterface.name
            val ip = getInterfaceIp(networkInterface)
            localIp = ip
            val ipNum = if (ip != null) ipToLong(ip) else 0L
            localIpNum = ipNum
            // stop at the first usable address outside 10.0.2.x
            if (ip != null && ipNum != 0L && !ip.startsWith("10.0.2")) {
                break
            }
        }
        if (interfaceName != null) {
            getPrefixLength(interfaceName)
        }
        try {
            if (interfaceName.isNullOrEmpty()) {
                return
            }
            // Prefixes above 30 set tooBig and end here. Prefixes below 24 are raised to 24, so at
            // most 254 hosts are probed; a /16 network, for example, is scanned as its /24.
            var prefixLength = getPrefixLength(interfaceName)
            if (prefixLength > 30) {
                tooBig = true
                return
            }
            if (prefixLength < 24) {
                prefixLength = 24
            }
            val hostBits = 32 - prefixLength
            if (prefixLength < 31) {
                // first and last host address of the subnet
                startIpNum = (localIpNum shr hostBits shl hostBits) + 1L
                endIpNum = (((1 shl hostBits) - 1).toLong() or startIpNum) - 1L
                return
            }
            startIpNum = localIpNum shr hostBits shl hostBits
            endIpNum = ((1 shl hostBits) - 1).toLong() or startIpNum
        } catch (unused: Exception) {
        }
    }

    /**
     * Prefix length for the interface, falling back to 24 when there is no manager, nothing
     * matches, or a step throws; a non-numeric match throws here and also yields 24.
     */
    fun getPrefixLength(interfaceName: String): Int {
        var matchStr: String?
        val manager: WifiManager = wifiManager
            ?: return 24
        // A DHCP netmask of -1 has all 32 bits set, so bitCount returns 32 and resolveLocalNetwork
        // then sets tooBig.
        if (manager.dhcpInfo.netmask == -1) {
            return Integer.bitCount(wifiManager!!.dhcpInfo.netmask)
        }
        try {
            if (!TextUtils.isEmpty(interfaceName)) {
                val format =
                    String.format(" -f inet addr show %s", interfaceName)
                // Three patterns are tried in order, each with group 1 as the answer: an inet line
                // with /N and brd, an inet peer line with /N, then an ifconfig line with a dotted
                // mask that ShellUtils.parseMask converts.
                matchStr = ShellUtils.match("/system/xbin/ip", format, String.format("\\s*inet [0-9\\.]+\\/([0-9]+) brd [0-9\\.]+ scope global %s$", interfaceName))
                if (matchStr != null) {
                    return matchStr.toInt()
                }
                val peerFormat = String.format(" -f inet addr show %s", interfaceName)
                matchStr = ShellUtils.match("/system/xbin/ip", peerFormat, String.format("\\s*inet [0-9\\.]+ peer [0-9\\.]+\\/([0-9]+) scope global %s$", interfaceName))
                if (matchStr != null) {
                    return matchStr.toInt()
                }
                matchStr = ShellUtils.match("/system/bin/ifconfig", " " + interfaceName, String.format("^%s: ip [0-9\\.]+ mask ([0-9\\.]+) flags.*", interfaceName))
                if (matchStr != null) {
                    return ShellUtils.parseMask(matchStr)
                }
            }
        } catch (e : Exception) {}
        return 24
    }

    /**
     * Returns the cached value only; it is null until resolveLocalNetwork has run.
     */
    fun getCurrentConnectedIp(): String? {
        return localIp
    }

    /**
     * The var connectedBean already generates a JVM getter called getConnectedBean, so this
     * function needs another JVM name to avoid the clash.
     */
    @JvmName("getConnectedWifi")
    fun getConnectedBean(): WiFiBean? {
        return connectedBean
    }

    /**
     * Null whenever getConnectionInfo filters the connection out.
     */
    fun getCurrentWifi(): WiFiBean? {
        return getConnectionInfo()?.let { fromWifiInfo(it) }
    }

    /**
     * Returns null when not associated (networkId -1), when the BSSID is all zeros on API levels
     * above KitKat, when the SSID is empty, or when the SSID is contained in "<unknown ssid>" or
     * "0x". If a check throws, the WifiInfo read so far is returned without further filtering.
     */
    fun getConnectionInfo(): WifiInfo? {
        var currentWifiInfo: WifiInfo? = null
        try {
            currentWifiInfo = wifiManager?.connectionInfo
            if (currentWifiInfo == null || currentWifiInfo.networkId == -1) {
                return null
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && "00:00:00:00:00:00" == currentWifiInfo.bssid) {
                return null
            }
            val ssid = currentWifiInfo.ssid
            if (TextUtils.isEmpty(ssid) || "<unknown ssid>".contains(ssid) || "0x".contains(ssid)) {
                return null
            }
            return currentWifiInfo
        } catch (unused: Exception) {
        }
        return currentWifiInfo
    }

    /**
     * type uses getSecurityType's numbering: 0 gives an open network, 1 a WEP key in slot 0, 2 a
     * pre-shared key. Any other value leaves the bit sets cleared and only the SSID set. The bit
     * sets are cleared first so only the bits chosen below are set.
     */
    fun createConfig(
        ssid: String,
        password: String,
        type: Int
    ): WifiConfiguration {
        val newConfig = WifiConfiguration()
        newConfig.allowedAuthAlgorithms.clear()
        newConfig.allowedGroupCiphers.clear()
        newConfig.allowedKeyManagement.clear()
        newConfig.allowedPairwiseCiphers.clear()
        newConfig.allowedProtocols.clear()
        // Quotes mark the SSID, and the keys below, as plain text rather than hex for
        // WifiConfiguration.
        newConfig.SSID = "\"$ssid\""
        when (type) {
            0 -> {
                newConfig.allowedKeyManagement.set(0)
            }
            1 -> {
                newConfig.hiddenSSID = true
                newConfig.wepKeys[0] = "\"$password\""
                newConfig.allowedAuthAlgorithms.set(1)
                newConfig.allowedGroupCiphers.set(3)
                newConfig.allowedGroupCiphers.set(2)
                newConfig.allowedGroupCiphers.set(0)
                newConfig.allowedGroupCiphers.set(1)
                newConfig.allowedKeyManagement.set(0)
                newConfig.wepTxKeyIndex = 0
            }
            2 -> {
                newConfig.preSharedKey = "\"$password\""
                newConfig.hiddenSSID = true
                newConfig.allowedAuthAlgorithms.set(0)
                newConfig.allowedGroupCiphers.set(2)
                newConfig.allowedKeyManagement.set(1)
                newConfig.allowedPairwiseCiphers.set(1)
                newConfig.allowedGroupCiphers.set(3)
                newConfig.allowedPairwiseCiphers.set(2)
                newConfig.status = 2
            }
        }
        return newConfig
    }

    /**
     * Used by connectWithPassword for security type 0; it sets the same auth, cipher and
     * key-management bits as the WEP branch of createConfig, but with no key.
     */
    fun createOpenConfig(
        ssid: String
    ): WifiConfiguration {
        val newConfig = WifiConfiguration()
        newConfig.allowedAuthAlgorithms.clear()
        newConfig.allowedGroupCiphers.clear()
        newConfig.allowedKeyManagement.clear()
        newConfig.allowedPairwiseCiphers.clear()
        newConfig.allowedProtocols.clear()
        newConfig.SSID = "\"$ssid\""
        newConfig.allowedAuthAlgorithms.set(1)
        newConfig.allowedGroupCiphers.set(3)
        newConfig.allowedGroupCiphers.set(2)
        newConfig.allowedGroupCiphers.set(0)
        newConfig.allowedGroupCiphers.set(1)
        newConfig.allowedKeyManagement.set(0)
        return newConfig
    }

    /**
     * Returns the first saved network whose unquoted SSID matches and whose getConfigSecurityType
     * equals the bean's security type. A bean with a null security type, as fromWifiInfo gives
     * when no scan result shares the BSSID, never matches.
     */
    fun findConfiguredNetwork(bean: WiFiBean): WifiConfiguration? {
        try {
            val configuredNetworks = wifiManager?.configuredNetworks
            if (configuredNetworks != null) {
                for (tempConfig in configuredNetworks) {
                    val beanSsid = stripQuotes(bean.ssid)
                    val configSsid = stripQuotes(tempConfig.SSID)
                    val sec = getConfigSecurityType(tempConfig)
                    if (!TextUtils.equals(beanSsid, configSsid)) {
                        continue
                    }
                    val securityType = bean.securityType
                    if (securityType == null || sec != securityType) {
                        continue
                    } else {
                        return tempConfig
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * A null security type is built as type 2, e.g. a bean with no known type and password
     * "secret" gets a pre-shared-key config; type 0 uses createOpenConfig. addNetwork returns -1
     * on failure. Only when enableNetwork succeeds is the connect count raised and a non-empty
     * password saved under the bean's key. Exceptions give false.
     */
    fun connectWithPassword(wifiBean: WiFiBean, password: String = ""): Boolean {
        try {
            val securityType = wifiBean.securityType
            val newConfig: WifiConfiguration = if (securityType == null || securityType != 0) {
                createConfig(wifiBean.ssid!!, password, wifiBean.securityType ?: 2)
            } else {
                createOpenConfig(wifiBean.ssid!!)
            }
            val addNetwork: Int? = wifiManager?.addNetwork(newConfig)
            return if (addNetwork != null && addNetwork != -1) {
                val enableNetwork = wifiManager?.enableNetwork(addNetwork, true)
                if (enableNetwork == true) {
                    recordConnectTimes(wifiBean)
                    if (password.isNotEmpty()) {
                        WifiPasswordStore.save(wifiBean.key, password)
                    }
                }
                enableNetwork ?: false
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Passes false for attemptConnect, so the network is only enabled without connecting, and then
     * the current link is dropped.
     */
    fun disconnectNetwork(networkId: Int?) {

        if (networkId != null) {
            wifiManager?.enableNetwork(networkId, false)
        }

        wifiManager?.disconnect()
    }

    /**
     * The network id comes from the argument, or else from the saved configuration of the current
     * network. If removeNetwork succeeds, the link is dropped and onDone runs at once. Otherwise a
     * dialog offers the system Wi-Fi settings; onDone runs only from the positive button, never on
     * cancel.
     */
    fun forgetWifi(context: Context, network: Int?, onDone: () -> Unit) {
        val networkId = network ?: this.getCurrentWifi()?.let { this.findConfiguredNetwork(it) }?.networkId

        val remove =
            networkId?.let { wifiManager?.removeNetwork(it) } == true
        if (remove) {
            wifiManager?.disconnect()
            onDone.invoke()
        } else {
            ConfirmDialog(context).apply {
                setTitle(context.getString(R.string.forget_wifi))
                setMessage("由于安卓6.0以上系统限制，需要到系统设置中操作")
                setPositiveButton("立即前往", DialogInterface.OnClickListener { _, _ ->
                    try {
                        val intent = Intent()
                        // The explicit settings screen is tried first; if launching it throws, the
                        // generic ACTION_WIFI_SETTINGS intent is used instead.
                        intent.component = ComponentName(
                            "com.android.settings",
                            "com.android.settings.wifi.WifiSettings"
                        )
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }
                    onDone.invoke()
                })
                setNegativeButton("取消", null)
            }.show()
        }
    }

    /**
     * Returns false when the manager is missing or the reflective lookup or call throws. The
     * connect count is raised before invoking, so it counts attempts, not successes.
     */
    fun connectNetwork(networkId: Int, bean: WiFiBean?): Boolean {
        wifiManager?.let {
            try {
                // WifiManager.connect(int, ActionListener) is hidden, so it is called by reflection
                val declaredMethod: Method = it.javaClass.getDeclaredMethod(
                    "connect",
                    Int::class.javaPrimitiveType, Class.forName(
                        "android.net.wifi.WifiManager\$ActionListener"
                    )
                )
                if (declaredMethod != null) {
                    recordConnectTimes(bean)
                    declaredMethod.setAccessible(true)
                    val invoke = declaredMethod.invoke(wifiManager, networkId, null)
                    // A null result, which is what reflection returns for a void method, falls
                    // back to enableNetwork. A Boolean result is passed through, and any other
                    // object counts as success.
                    return if (invoke == null || invoke == "null") {
                        wifiManager?.enableNetwork(networkId, true) ?: false
                    } else {
                        if (invoke is Boolean) invoke else true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Reads the count stored under bean.key in the "connect_times" preferences; a null bean,
     * missing context or missing key gives 0.
     */
    fun getConnectTimes(bean: WiFiBean?): Int {
        var i = 0
        if (bean != null) {
            val context = AppApplication.appContext()
            val sharedPreferences: SharedPreferences? =
                context?.getSharedPreferences("connect_times", Context.MODE_PRIVATE)
            if (sharedPreferences != null) {
                i = sharedPreferences.getInt(bean.key, 0)
            }
        }
        return i
    }

    /**
     * Read, then write one higher, capped at 100: a stored 99 becomes 100, and 100 stays 100. Any
     * exception is ignored.
     */
    fun recordConnectTimes(bean: WiFiBean?) {
        if (bean != null) {
            try {
                val context = AppApplication.appContext()
                val sharedPreferences: SharedPreferences? =
                    context?.getSharedPreferences("connect_times", Context.MODE_PRIVATE)
                var connectTimes = 0
                if (sharedPreferences != null) {
                    connectTimes = sharedPreferences.getInt(bean.key, 0)
                }

                if (connectTimes < 100 && sharedPreferences != null) {
                    sharedPreferences.edit()?.putInt(bean.key, connectTimes + 1)?.apply()
                }
            } catch (unused: Exception) {
            }
        }
    }

    fun requestPermissionAndRun(activity: Activity, runnable: () -> Unit) {
        // Stamped before the request, so recentOrCoarseLocationPermitted and shouldGuideToSettings
        // see this attempt.
        lastPermissionRequestTime = System.currentTimeMillis()

        val permissions = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE
        )

        PermissionUtils.requestPermissions(
            activity, permissions, 3210, runnable
        )
    }

    /**
     * Unlike recentOrCoarseLocationPermitted, both location permissions are passed in one call.
     */
    fun hasLocationPermission(activity: Activity): Boolean {
        return PermissionUtils.hasPermissions(
            activity,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
    }

    fun getDnsPair(): Pair<String, String>? {
        try {
            val wifiManager = this.wifiManager
            if (wifiManager != null) {
                val dhcpInfo = wifiManager.dhcpInfo
                if (dhcpInfo != null) {
                    return Pair(intToIp(dhcpInfo.dns1), intToIp(dhcpInfo.dns2))
                }
            }
        } catch (exception: Exception) {
        }
        return null
    }

    @SuppressLint("HardwareIds")
    fun getMacAddress(): String? {
        try {
            if (macAddress.isNullOrEmpty()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    val info = wifiManager?.connectionInfo
                    macAddress = info?.macAddress
                    return macAddress
                }
                val enumeration = NetworkInterface.getNetworkInterfaces()
                while (enumeration.hasMoreElements()) {
                    val networkInterface = enumeration.nextElement()
                    val hardwareAddress = networkInterface.hardwareAddress
                    if ("wlan0" == networkInterface.name && hardwareAddress != null) {
                        val stringBuilder = StringBuilder()
                        for (index in hardwareAddress.indices) {
                            stringBuilder.append(String.format("%02X:", hardwareAddress[index]))
                        }
                        if (stringBuilder.isNotEmpty()) {
                            stringBuilder.deleteCharAt(stringBuilder.length - 1)
                        }
                        macAddress = stringBuilder.toString()
                    }
                }
                return macAddress
            }
        } catch (exception: Exception) {
        }
        return null
    }

    fun getInterfaceIp(networkInterface: NetworkInterface?): String? {
        networkInterface?.let {
            val enumeration = networkInterface.inetAddresses
            while (enumeration.hasMoreElements()) {
                val nextElement = enumeration.nextElement()
                if (!nextElement.isLoopbackAddress &&
                    nextElement !is Inet6Address
                ) {
                    return nextElement.hostAddress
                }
            }
        }
        return "0.0.0.0"
    }

    /**
     * The first match in the capabilities string wins, in the order WEP, PSK, EAP:
     * "[WPA2-PSK-CCMP][ESS]" gives 2 and "[ESS]" gives 0.
     */
    fun getSecurityType(scanResult: ScanResult): Int {
        if (scanResult.capabilities.contains("WEP")) {
            return 1
        }
        if (scanResult.capabilities.contains("PSK")) {
            return 2
        }
        return if (scanResult.capabilities.contains("EAP")) 3 else 0
    }

    /**
     * Maps a saved configuration onto getSecurityType's numbering so findConfiguredNetwork can
     * compare the two. Key-management bit 1 gives 2, bit 2 or 3 gives 3; otherwise a WEP key in
     * slot 0 gives 1 and none gives 0.
     */
    fun getConfigSecurityType(wifiConfiguration: WifiConfiguration): Int {
        return if (wifiConfiguration.allowedKeyManagement.get(1)) {
            2
        } else (if (wifiConfiguration.allowedKeyManagement.get(2) || wifiConfiguration.allowedKeyManagement.get(
                3
            )
        ) {
            3
        } else (if (wifiConfiguration.wepKeys[0] == null) 0 else 1))
    }

    fun ipToLong(ip: String): Long {
        val split = Regex("\\.").split(ip, 0).toTypedArray()
        return split[3].toLong() + (split[0].toLong() shl 24) + (split[1].toLong() shl 16) + (split[2].toLong() shl 8)
    }

    fun intToIp(i: Int): String {
        return (i and 255).toString() + "." + (i shr 8 and 255) + "." + (i shr 16 and 255) + "." + (i shr 24 and 255)
    }

    fun longToIp(j: Long): String {
        var str = ""
        for (i in 3 downTo 0) {
            str = str + (j shr i * 8 and 255) + "."
        }
        return str.substring(0, str.length - 1)
    }

    /**
     * Lists every address from startIpNum to endIpNum inclusive, 254 for a /24, unless tooBig is
     * set. It then drops the address of the first ARP line that matches; the header line of
     * /proc/net/arp does not match.
     */
    fun listCandidateIps(): ArrayList<Long> {
        val arrayList = ArrayList<Long>()
        try {
            var j = startIpNum
            while (j <= endIpNum && !tooBig) {
                arrayList.add(j)
                j++
            }
            var matcher: Matcher? = null
            val bufferedReader = BufferedReader(
                FileReader("/proc/net/arp"), 8192
            )
            try {
                val compile = Pattern.compile("\\s*([0-9\\.]+)([\\s\\S]*)(\\S{2}:\\S{2}:\\S{2}:\\S{2}:\\S{2}:\\S{2})([\\s\\S]*)")
                // find the first ARP entry and drop its address from the candidates
                do {
                    val line = bufferedReader.readLine()
                    if (line == null || tooBig) {
                        break
                    }
                    matcher = compile.matcher(line)
                } while (!matcher!!.matches())
                // groupCount counts the pattern's groups, not whether this line matched. If the
                // file ends without a match, group(1) or the !! throws, and the inner catch
                // returns the list unchanged.
                if (matcher!!.groupCount() > 1) {
                    arrayList.remove(ipToLong(matcher.group(1)))
                }
            } catch (unused: Exception) {
            }
            bufferedReader.close()
        } catch (unused: Exception) {
        }
        return arrayList
    }

    /**
     * Sends an empty UDP datagram, with length 0 of the 100-byte buffer. Sending to a local host
     * makes the system resolve its MAC, which adds an entry to the ARP table; failures are
     * ignored.
     */
    fun sendProbe(datagramSocket: DatagramSocket, host: String, port: Int) {
        try {
            datagramSocket.send(DatagramPacket(ByteArray(100), 0, InetAddress.getByName(host), port))
        } catch (unused: Exception) {
        }
    }

    /**
     * Blocks for about three seconds plus the time spent probing, so call it off the main thread.
     * The network is resolved first if localIp is empty, and the wait lets ARP replies land before
     * scanDevices reads the table.
     */
    @Throws(InterruptedException::class, SocketException::class)
    fun discoverDevices(): ArrayList<LocalWifiConnectDeviceBean> {
        if (localIp.isNullOrEmpty()) {
            resolveLocalNetwork()
        }
        val datagramSocket = DatagramSocket()

        for (l in listCandidateIps()) {
            if (tooBig) {
                break
            }
            sendProbe(datagramSocket, longToIp(l), 80)
        }
        try {
            datagramSocket.close()
        } catch (unused: Exception) {
        }
        var i = 0
        while (!tooBig && i < 3) {
            Thread.sleep(1000L)
            i++
        }
        return scanDevices()
    }

    /**
     * Maps each IP to its MAC, with later lines overwriting earlier ones for the same IP, and
     * skips all-zero MACs. At the end it keeps only entries that share the gateway's MAC, with the
     * gateway removed; if the gateway is absent, the result is empty. An empty line stops reading
     * just as end of file does.
     */
    fun readArpPairs(): ArrayList<Pair<String, String>> {
        val bufferedReader: BufferedReader
        val arrayList = ArrayList<Pair<String, String>>()
        try {
            bufferedReader = BufferedReader(
                FileReader("/proc/net/arp"), 8192
            )
            val compile = Pattern.compile("\\s*([0-9\\.]+)([\\s\\S]*)(\\S{2}:\\S{2}:\\S{2}:\\S{2}:\\S{2}:\\S{2})([\\s\\S]*)")
            try {
                // ip -> mac
                val linkedHashMap = LinkedHashMap<String, String>()
                while (true) {
                    val line = bufferedReader.readLine()
                    if (line.isNullOrEmpty()) {
                        // entries sharing the gateway's MAC address
                        val gatewayIp = getGatewayIp()
                        val gatewayMac = linkedHashMap[gatewayIp]
                        linkedHashMap.remove(gatewayIp)
                        for (entry in linkedHashMap.entries) {
                            if (entry.value == gatewayMac) {
                                arrayList.add(entry.key to entry.value)
                            }
                        }
                        break
                    }
                    val matcher = compile.matcher(line)
                    if (matcher.matches() && "00:00:00:00:00:00" != matcher.group(3)) {
                        val mac = matcher.group(3)
                        val ip = matcher.group(1)
                        linkedHashMap[ip] = mac
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            bufferedReader.close()
        } catch (unused: Exception) {
        }
        return arrayList
    }

    /**
     * Builds one bean per MAC from the ARP table, skipping all-zero MACs and the gateway IP. A MAC
     * seen on a second line is dropped entirely, e.g. two IPs sharing one MAC both vanish. That
     * removal happens only when reading ends normally; a read error keeps the list as built so
     * far.
     */
    fun scanDevices(): ArrayList<LocalWifiConnectDeviceBean> {
        val hashMap = HashMap<String, LocalWifiConnectDeviceBean>()
        val deviceList = ArrayList<LocalWifiConnectDeviceBean>()
        try {
            // devices whose MAC address shows up more than once
            val duplicates = ArrayList<LocalWifiConnectDeviceBean>()
            val bufferedReader = BufferedReader(
                FileReader("/proc/net/arp"), 8192
            )
            val compile = Pattern.compile("\\s*([0-9\\.]+)([\\s\\S]*)(\\S{2}:\\S{2}:\\S{2}:\\S{2}:\\S{2}:\\S{2})([\\s\\S]*)")
            try {
                while (true) {
                    val line = bufferedReader.readLine()
                    if (line.isNullOrEmpty()) {
                        deviceList.removeAll(duplicates)
                        break
                    }
                    val matcher = compile.matcher(line)
                    if (matcher.matches() && "00:00:00:00:00:00" != matcher.group(3)) {
                        val mac = matcher.group(3)
                        val ip = matcher.group(1)
                        if (!mac.isNullOrEmpty() && !ip.isNullOrEmpty() && ip != getGatewayIp()) {
                            if (!hashMap.containsKey(mac)) {
                                val bean = LocalWifiConnectDeviceBean()
                                bean.mac = mac
                                bean.ip = ip
                                bean.ipNumber = ipToLong(ip)
                                deviceList.add(bean)
                                hashMap[mac] = bean
                                continue
                            }
                            if (!duplicates.contains(hashMap[mac])) {
                                hashMap[mac]?.let { duplicates.add(it) }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                bufferedReader.close()
            } catch (unused: Exception) {
            }
        } catch (unused: Exception) {
        }
        // The local device is appended whenever resolveLocalNetwork found a non-zero address; its
        // mac is null if no wlan0 interface was found.
        try {
            if (localIpNum != 0L) {
                val bean = LocalWifiConnectDeviceBean()
                bean.mac = macAddress
                bean.ip = localIp
                bean.ipNumber = localIpNum
                bean.isLocalDevice = true
                deviceList.add(bean)
            }
        } catch (unused: Exception) {
        }
        return deviceList
    }

    fun getGatewayIp(): String? {
        var hostAddress: String? = null
        try {
            val manager = wifiManager
            if (manager != null) {
                val dhcpInfo = manager.dhcpInfo
                if (dhcpInfo != null) {
                    val address = Formatter.formatIpAddress(dhcpInfo.serverAddress)
                    if (!address.isNullOrEmpty() && "0.0.0.0" != address) {
                        hostAddress = address
                    }
                }
            }
        } catch (unused: Exception) {
        }
        return hostAddress
    }

    fun getNetmask(): String? {
        var hostAddress: String? = null
        try {
            val manager = wifiManager
            if (manager != null) {
                val dhcpInfo = manager.dhcpInfo
                if (dhcpInfo != null) {
                    val address = Formatter.formatIpAddress(dhcpInfo.netmask)
                    if (!address.isNullOrEmpty() && "0.0.0.0" != address) {
                        hostAddress = address
                    }
                }
            }
        } catch (unused: Exception) {
        }
        return hostAddress
    }

    /**
     * True if either the GPS or the network provider is on; an exception from either check gives
     * false.
     */
    fun isLocationEnabled(context: Context): Boolean {
        var enabled = false
        try {
            val locationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val networkEnabled =
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            if (gpsEnabled || networkEnabled) {
                enabled = true
            }
        } catch (unused: Exception) {
        }
        return enabled
    }

    /**
     * level is the RSSI mapped onto 0..100 (-100 dBm and below give 0, -50 dBm and above 100).
     */
    fun fromScanResult(scanResult: ScanResult): WiFiBean =
        WiFiBean(scanResult.SSID, scanResult.BSSID, signalPercent(scanResult.level), getSecurityType(scanResult))

    /**
     * The security type is taken from the scan result of the same BSSID, null when none is known.
     */
    fun fromWifiInfo(info: WifiInfo): WiFiBean {
        // A failing scan-result lookup counts as no match, so the security type ends up null.
        val scanResult = try {
            wifiManager?.scanResults?.firstOrNull { it.BSSID == info.bssid }
        } catch (e: Exception) {
            null
        }
        return WiFiBean(stripQuotes(info.ssid), info.bssid, signalPercent(info.rssi), scanResult?.let { getSecurityType(it) })
    }

    /**
     * Each dBm counts two points: -70 gives (30) * 2 = 60, and -40 gives 120, clamped to 100.
     */
    private fun signalPercent(rssi: Int): Int = ((rssi + 100) * 2).coerceIn(0, 100)

    /**
     * Scans when the location permission is held, else asks for it unless it was denied for good;
     * block runs in every case.
     */
    fun scanWithPermission(activity: Activity, block: () -> Unit) {
        if (hasLocationPermission(activity)) {
            startScan(activity)
        } else if (!shouldGuideToSettings(activity)) {
            requestPermissionAndRun(activity) { startScan(activity) }
        }
        block()
    }

    /**
     * True once the location permission was asked for and refused without the system offering
     * to ask again: only the app's settings can grant it then.
     */
    fun shouldGuideToSettings(activity: Activity): Boolean =
        lastPermissionRequestTime != 0L && !hasLocationPermission(activity) &&
            !activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * When bean.isConnected is true, it reconnects through the saved configuration's networkId, or
     * with an empty password when none is saved, and shows the connecting toast whatever the
     * outcome. Otherwise the password dialog is shown; with a null viewGroup nothing happens.
     */
    fun connectToWifi(activity: Activity, bean: WiFiBean, viewGroup: ViewGroup?) {
        if (bean.isConnected) {
            val configuredNetwork = bean.configuration
            if (configuredNetwork != null) {
                connectNetwork(configuredNetwork.networkId, bean)
            } else {
                // With the default empty password, nothing is saved to WifiPasswordStore.
                connectWithPassword(bean)
            }
            Toast.makeText(activity, R.string.fzc_wifi_connecting, Toast.LENGTH_SHORT).show()

        } else {
            if (viewGroup != null) PasswordDialog.show(
                activity,
                viewGroup,
                bean
            ) { wifiBean, password ->
                if (!connectWithPassword(wifiBean, password)) Toast.makeText(
                    activity, activity.getString(R.string.connect_fail), Toast.LENGTH_SHORT
                ).show() else
                    Toast.makeText(
                        activity, activity.getString(R.string.fzc_wifi_connecting), Toast
                            .LENGTH_SHORT
                    ).show()
            }
        }

    }
}
