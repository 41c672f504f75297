package com.useful.featurewifi.bean

import android.net.wifi.WifiConfiguration
import android.os.Parcel
import android.os.Parcelable
import wifi.feature.core.util.WifiPasswordStore

/**
 * One network of the scan list. level is the signal in percent (0..100); securityType follows
 * WifiHelper.getSecurityType (0 open, 1 WEP, 2 PSK, 3 EAP); status 1 means connected.
 * Ordered strongest first.
 */
class WiFiBean(
    var ssid: String?,
    var bssid: String?,
    var level: Int,
    var securityType: Int?,
) : Parcelable, Comparable<WiFiBean> {
    var status = 0
    var configuration: WifiConfiguration? = null

    val name: String? get() = ssid
    val macAddress: String? get() = bssid
    val signalLevel: Int get() = level
    val state: Int get() = status
    val type: Int get() = securityType ?: 0
    val networkId: Int get() = configuration?.networkId ?: -1

    // Access points of one network share this key; connect counts and passwords are stored under it.
    val key: String? get() = ssid?.let { "$it-$securityType" }

    // A hidden network has no SSID and is listed under its BSSID.
    val label: String? get() = if (ssid.isNullOrEmpty()) bssid else ssid
    val isValid: Boolean get() = !bssid.isNullOrEmpty()
    val password: String? get() = WifiPasswordStore.getPassword(key)

    // True when no password needs asking: an open network, or one with a saved configuration.
    fun securityType(): Boolean = securityType == 0 || configuration != null
    val isConnected: Boolean get() = securityType()

    override fun compareTo(other: WiFiBean): Int = other.level.compareTo(level)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ssid)
        dest.writeString(bssid)
        dest.writeInt(level)
        dest.writeValue(securityType)
        dest.writeInt(status)
        dest.writeParcelable(configuration, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WiFiBean> {
            override fun createFromParcel(source: Parcel): WiFiBean {
                val loader = WiFiBean::class.java.classLoader
                return WiFiBean(source.readString(), source.readString(), source.readInt(), source.readValue(loader) as Int?).apply {
                    status = source.readInt()
                    configuration = source.readParcelable(WifiConfiguration::class.java.classLoader)
                }
            }

            override fun newArray(size: Int): Array<WiFiBean?> = arrayOfNulls(size)
        }
    }
}
