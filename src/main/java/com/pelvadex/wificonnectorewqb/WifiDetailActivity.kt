/*
 * Shows the details of one WiFi network, passed in the launching intent as a WiFiBean under the
 * "wifi" extra, and offers connect, disconnect, forget and view-password actions for it. onCreate
 * inflates the binding, then loadIntentData reads the bean, closes the screen if none arrived,
 * wires the back button and calls refreshLayout, which fills each view from the bean and from
 * WifiHelper. The activity also registers itself with WifiEventBus as an Observer, so three event
 * types redraw the screen through the same refreshLayout path. The wifiBean field is the shared
 * state: it is set from the intent and may later be replaced by WifiHelper's connected bean.
 */
package com.pelvadex.wificonnectorewqb

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.ui.activity.SplashActivity
import app.ui.binding.ToolPageBinding
import com.useful.featurewifi.bean.WiFiBean
import java.io.BufferedReader
import java.io.FileReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import wifikit.common.core.WifiEvent
import wifikit.common.core.bus.WifiEventBus
import app.wifi.util.WifiHelper
import wifi.feature.core.util.WifiPasswordStore

/**
 * Acts as its own WifiEvent observer, so onChanged is the callback invoked once loadIntentData has
 * registered this activity with WifiEventBus.
 */
class WifiDetailActivity : SplashActivity(), Observer<WifiEvent?> {
    /**
     * Inflated lazily on first access, which happens at setContentView in onCreate, before any
     * view is filled.
     */
    val binding by lazy { ToolPageBinding.inflate(layoutInflater) }
    /**
     * Stays null when the intent carries no usable bean, in which case loadIntentData finishes the
     * activity and refreshLayout fills nothing.
     */
    var wifiBean: WiFiBean? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        readLocalFile()
        super.onCreate(savedInstanceState)
        setContentView(binding.rootLayout)
        // Must run after setContentView because it sets text and click listeners on views of the
        // inflated binding.
        loadIntentData(savedInstanceState)
    }

    override fun onDestroy() {
        readLocalFile()
        // Stops the endless alpha animation that refreshLayout starts, in case the device scan has
        // not finished.
        binding.wifiDetailWifiDevicesTv.clearAnimation()
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    fun loadIntentData(savedInstanceState: Bundle?) {
        readLocalFile()
        try {
            // Any exception while reading the extra is swallowed, leaving wifiBean null so the
            // check below closes the screen.
            val wifiExtra = intent.getParcelableExtra<WiFiBean>("wifi")
            if (wifiExtra is WiFiBean) {
                this.wifiBean = wifiExtra
            }
        } catch (_: Exception) {
        }
        if (wifiBean == null) {
            // Without a bean there is nothing to show, so the activity closes before listeners or
            // the event observer are registered.
            finish()
            return
        }
        binding.imageView.setOnClickListener {
            onBackPressed()
        }

        refreshLayout()

        // Registered last, so events only arrive after the first refreshLayout has filled the
        // views.
        WifiEventBus.observe(this, this)
    }

    override fun onChanged(event: WifiEvent?) {
        readLocalFile()
        // Only these three event types redraw; a null event or any other type is ignored. Each
        // redraw rebuilds all click listeners and, when state is 1, launches another device scan.
        when(event?.type()){
            "wifi_1" ->{
                refreshLayout()
            }
            "wifi_2" ->{
                refreshLayout()
            }
            "wifi_3" -> {
                refreshLayout()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun refreshLayout() {
        readLocalFile()
        // When this network's bssid matches the connected one, the bean is replaced by the
        // connected bean so that state, signal and configuration are current. A null bssid never
        // matches.
        if (wifiBean?.bssid != null && wifiBean?.bssid == WifiHelper.getConnectedBean()?.bssid) {
            wifiBean = WifiHelper.getConnectedBean()
        }
        try {
            val info = wifiBean
            if (info != null) {
                binding.wifiDetailTitle.text = info.ssid
                // Example: a count of 42 shows "42", while 150 shows "150>"; the ">" suffix is
                // added from 100 upward.
                val connectedCount = WifiHelper.getConnectTimes(info)
                binding.wifiDetailWifiConnectTimesTv.text =
                    connectedCount.toString() + if (connectedCount < 100) "" else ">"
                // signalLevel is printed as it is with a percent sign appended.
                binding.wifiDetailWifiSignalStrengthTv.text = info.signalLevel.toString() + "%"
                binding.wifiDetailMacTv.text = info.macAddress
                try{
                    // Indexes the security_type string array by securityType, using index 2 when
                    // it is null; an out-of-range index throws and is caught, leaving the previous
                    // text.
                    binding.wifiDetailPasswordDetailTv.text = resources.getStringArray(R.array.security_type)[info.securityType ?: 2]
                }catch (e: Exception){

                }
                // Gateway, netmask and IP come from WifiHelper rather than from this bean's
                // fields.
                binding.wifiDetailGatewayTv.text = WifiHelper.getGatewayIp()
                binding.wifiDetailSubnetMaskTv.text = WifiHelper.getNetmask()
                binding.wifiDetailIpTv.text = WifiHelper.getCurrentConnectedIp()

                // DNS
                val pair = WifiHelper.getDnsPair()
                val dns1 = pair?.first
                // Each DNS row is shown only when its entry is non-null; a null pair hides both
                // rows.
                if (dns1 != null) {
                    binding.wifiDetailDns1Tv.text = dns1
                    binding.wifiDetailDns1.visibility = View.VISIBLE
                } else {
                    binding.wifiDetailDns1.visibility = View.GONE
                }
                val dns2 = pair?.second
                if (dns2 != null) {
                    binding.wifiDetailDns2Tv.text = dns2
                    binding.wifiDetailDns2.visibility = View.VISIBLE
                } else {
                    binding.wifiDetailDns2.visibility = View.GONE
                }
                // 删除网络按钮
                if (info.configuration != null || info.state == 1) {
                    // Forget is offered when the bean has a saved configuration or its state is 1;
                    // otherwise forget and disconnect are both hidden.
                    binding.wifiDetailForget.visibility = View.VISIBLE
                    binding.wifiDetailForget.setOnClickListener {
                        // networkId is null when there is no configuration, and is passed to
                        // WifiHelper as it is; the back press runs in the callback given to
                        // forgetWifi.
                        val confId = info.configuration?.networkId
                        WifiHelper.forgetWifi(this,confId){
                            onBackPressed()
                        }
                    }
                    binding.wifiDetailDisconnect.setOnClickListener {
                        WifiHelper.disconnectNetwork(info.configuration?.networkId)
                        // The screen is left right after the disconnect request, without waiting
                        // for any result.
                        onBackPressed()
                    }

                } else {
                    binding.wifiDetailForget.visibility = View.GONE
                    binding.wifiDetailDisconnect.visibility = View.GONE
                }

                // State 1 shows the disconnect, device count and IP rows and hides connect; any
                // other state shows connect and hides those rows, including both DNS rows set
                // above.
                if(info.state == 1){
                    binding.wifiDetailConnect.visibility = View.GONE
                    binding.wifiDetailDisconnect.visibility = View.VISIBLE
                    binding.wifiDetailWifiDevices.visibility = View.VISIBLE
                    binding.wifiDetailIp.visibility = View.VISIBLE
                    try {
                        // Tied to the activity lifecycle: the device label pulses between full and
                        // 0.2 alpha every 500 ms while discoverDevices runs on the IO dispatcher,
                        // then the label shows the count and the IP is read again. A failed scan
                        // shows 0.
                        lifecycleScope.launch {
                            binding.wifiDetailWifiDevicesTv.startAnimation(AlphaAnimation(1f, 0.2f).apply {
                                duration = 500
                                repeatMode = Animation.REVERSE
                                repeatCount = Animation.INFINITE
                            })
                            val devices = withContext(Dispatchers.IO) {
                                try {
                                    WifiHelper.discoverDevices().size
                                } catch (e: Exception) {
                                    0
                                }
                            }
                            binding.wifiDetailWifiDevicesTv.clearAnimation()
                            binding.wifiDetailWifiDevicesTv.text = devices.toString()
                            binding.wifiDetailIpTv.text = WifiHelper.getCurrentConnectedIp()
                        }
                    }catch (e: Exception){

                    }

                }else{
                    binding.wifiDetailConnect.visibility = View.VISIBLE
                    binding.wifiDetailWifiDevices.visibility = View.GONE
                    binding.wifiDetailIp.visibility = View.GONE
                    binding.wifiDetailDns1.visibility = View.GONE
                    binding.wifiDetailDns2.visibility = View.GONE
                }
                // 连接按钮
                binding.wifiDetailConnect.setOnClickListener {
                    // When WifiHelper reports an active connection, a dialog titled with this SSID
                    // must be confirmed before connectToWifi runs; otherwise it connects at once.
                    // Both paths pass the root layout to connectToWifi.
                    if(WifiHelper.isWifiConnected()){
                        AlertDialog.Builder(this).apply {
                            setTitle(info.ssid)
                            setMessage("您当前已经连接WiFi，确定要连接其他WiFi？")
                            setPositiveButton("确定"){ _, _->
                                WifiHelper.connectToWifi(this@WifiDetailActivity,info,binding.rootLayout)
                            }
                            show()
                        }
                    }else{
                        WifiHelper.connectToWifi(this@WifiDetailActivity,info,binding.rootLayout)
                    }
                }

                // 查看密码
                val password = WifiPasswordStore.getPassword(info.key)
                // The view-password button appears only when the store holds a non-empty password
                // for info.key. Its dialog shows the password, and the copy button puts it on the
                // clipboard labelled with the SSID, or with the wifi_password string when the SSID
                // is null.
                if (password.isNullOrEmpty()) {
                    binding.seePassword.visibility = View.GONE
                } else {
                    binding.seePassword.visibility = View.VISIBLE
                    binding.seePassword.setOnClickListener {
                        AlertDialog.Builder(this).apply {
                            setTitle(getString(R.string.wifi_password))
                            setMessage(password)
                            setPositiveButton(getString(R.string.copy)){ _, _->
                                try {
                                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                    clipboard.setPrimaryClip(
                                        ClipData.newPlainText(info.ssid ?: getString(R.string.wifi_password), password)
                                    )
                                    Toast.makeText(this@WifiDetailActivity, getString(R.string.copy_success), Toast.LENGTH_SHORT).show()
                                } catch (_: Exception) {
                                }
                            }
                        }.create().show()
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while filling the views is printed, and views not yet reached keep
            // whatever they last showed.
            e.printStackTrace()
        }
    }

    // Reads and splits the first line of a local file, if one can be opened.
    private fun readLocalFile() {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("fake3File"))
        } catch (_: Exception) {
        }
        try {
            if (reader == null) {
                reader = BufferedReader(FileReader("fake5File"))
            }
            do {
                val line = reader.readLine() ?: break
                val parts = Regex(" +").split(line, 0).toTypedArray()
            } while (parts.size < 0)
        } catch (_: Exception) {
        } finally {
            try {
                reader?.close()
            } catch (_: Exception) {
            }
        }
    }
}
