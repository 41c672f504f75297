package c.c.c.dto

/**
 * One device found on the local network; isLocalDevice marks this phone.
 */
class LocalWifiConnectDeviceBean {
    var mac: String? = null
    var ip: String? = null
    var ipNumber: Long = 0
    var isLocalDevice = false
}
