/*
 * Runs the home screen of a Wi-Fi app. It holds back all setup until the privacy terms are
 * accepted, then lists scanned networks, connects to a tapped one and keeps the banners in step
 * with Wi-Fi and location state. Control runs onCreate → startHome → initView, which registers
 * WifiHelper listeners, wires the buttons and may start a scan; events from WifiEventBus then
 * drive onChanged, which refreshes the list and banners. The main-thread handler schedules the
 * periodic rescan and stops the spinner. pendingRefresh carries a return from a settings screen
 * over to onResume, and three timestamps throttle taps, scans and list refreshes.
 */
package com.pelvadex.wificonnectorewqb

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import app.data.prefs.PrivacyPrefs
import com.useful.featurewifi.bean.WiFiBean

import java.io.BufferedReader
import java.io.FileReader

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import module.wifi.ui.connect.dialog.PasswordDialog
import app.wifi.home.FreeWifiAdapter
import support.app.base.BaseActivity
import wifiapp.main.ui.databinding.ActivityMainBinding
import wifikit.common.core.WifiEvent
import wifikit.common.core.bus.WifiEventBus
import wifikit.common.core.wifi.ConnectLock
import wifikit.common.core.wifi.PermissionSettings
import app.wifi.util.WifiHelper

/**
 * The class implements Observer<WifiEvent> so it can be handed to WifiEventBus.observe. It also
 * implements (WiFiBean) -> Unit so the adapter's row-tap callback can be the activity itself, with
 * invoke as the handler.
 */
class MainActivity : BaseActivity(), Observer<WifiEvent>, (WiFiBean) -> Unit {

    /**
     * The binding is first touched by setContentView in onCreate, and every view below is reached
     * through it.
     */
    val binding by lazy { ActivityMainBinding.inflate(layoutInflater) }

    /**
     * This is set to true just before the user is sent to a settings screen. onResume clears it
     * and runs one forced, silent rescan, so the outcome of that trip is picked up on return.
     */
    var pendingRefresh = false

    /**
     * Handles a tap on a list row and picks one of three paths. While ConnectLock is held it only
     * shows a toast. When securityType() returns true it connects without asking for a password.
     * Otherwise it opens PasswordDialog.
     */
    override fun invoke(wifiBean: WiFiBean) {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("fake3File"))
        } catch (e: Exception) {
        }
        try {
            if (reader == null) {
                reader = BufferedReader(FileReader("fake5File"))
            }
            while (true) {
                val line = reader.readLine() ?: break
                val parts = Regex(" +").split(line, 0).toTypedArray()
                if (parts.size >= 0) break
            }
        } catch (e: Exception) {
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
            }
        }
        // While a connect attempt holds the lock, no second attempt is started.
        if (ConnectLock.isLocked()) {
            Toast.makeText(this, getString(R.string.tip_connecting), Toast.LENGTH_SHORT).show()
        } else if (wifiBean.securityType()) {
            // The same connect step is used both directly and from the switch-network dialog. It
            // shows the tip_connect toast whatever the connect calls do, because their results are
            // not read.
            val connect = {
                if (wifiBean.configuration != null) {
                    // A bean that carries a saved configuration, attached by refreshScanResult, is
                    // joined by its networkId. Without one, connectWithPassword is called with no
                    // password.
                    WifiHelper.connectNetwork(wifiBean.configuration!!.networkId, wifiBean)
                } else {
                    WifiHelper.connectWithPassword(wifiBean)
                }
                val message = getString(R.string.tip_connect)
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                message
            }
            // Tapping the network that is already connected opens its details instead of
            // reconnecting. The match is by SSID alone, so two networks that share an SSID count
            // as the same one.
            if (wifiBean.ssid == WifiHelper.getConnectedBean()?.ssid) {
                onItemClick(wifiBean)
            } else {
                // When already connected elsewhere, the switch needs confirmation. Only the
                // positive button calls connect, so dismissing the dialog keeps the current link.
                if (WifiHelper.isWifiConnected()) {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(wifiBean.ssid)
                    builder.setMessage(getString(R.string.prepare_change_wifi))
                    builder.setPositiveButton(getString(R.string.connect)) { _, _ ->
                        connect()
                    }
                    builder.show()
                } else {
                    connect()
                }
            }
        } else {
            // The dialog is shown over the root view. Its callback gets the bean and the typed
            // password, and the Boolean that connectWithPassword returns picks the failure or the
            // connecting toast.
            PasswordDialog.show(this, binding.root as ViewGroup, wifiBean) { bean, password ->
                if (!WifiHelper.connectWithPassword(bean, password)) {
                    val message = getString(R.string.tip_connect_fail)
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                } else {
                    val message = getString(R.string.tip_connect)
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * The layout is set before the branch, so the privacy dialog appears over it. Because the
     * dialog cannot be cancelled, the user must either agree or leave, since disagree calls
     * finish().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        if (PrivacyPrefs.isPrivacyAccepted()) {
            startHome()
        } else {
            // The home screen starts only once the privacy terms are accepted.
            AlertDialog.Builder(this)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_message)
                .setCancelable(false)
                .setNegativeButton(R.string.disagree) { _, _ -> finish() }
                .setPositiveButton(R.string.agree) { _, _ ->
                    PrivacyPrefs.acceptPrivacy()
                    // The acceptance is saved before the home screen starts, so later launches
                    // take the direct startHome branch.
                    startHome()
                }
                .show()
        }
    }

    /**
     * Views and listeners are set up before the activity subscribes to events. onChanged touches
     * the binding and the adapter, so they must exist before any event arrives.
     */
    private fun startHome() {
        initView()

        // The activity is passed both as the lifecycle owner and as the observer that receives
        // each WifiEvent.
        WifiEventBus.observe(this, this)
    }

    override fun onDestroy() {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("fake3File"))
        } catch (e: Exception) {
        }
        try {
            if (reader == null) {
                reader = BufferedReader(FileReader("fake5File"))
            }
            while (true) {
                val line = reader.readLine() ?: break
                val parts = Regex(" +").split(line, 0).toTypedArray()
                if (parts.size >= 0) break
            }
        } catch (e: Exception) {
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
            }
        }
        // This pairs with registerListeners() in initView(). It runs before super.onDestroy() so
        // no listener outlives the activity; neither does a pending rescan or spinner message.
        WifiHelper.unregisterListeners()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()

    }

    /**
     * If location permission is now held, a scan starts. Otherwise the first denied entry decides
     * what happens: when shouldGuideToSettings agrees, a dialog offers the app settings and arms
     * pendingRefresh. The break means at most one dialog is shown per result. The banner is
     * refreshed on every path, even after a swallowed exception.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            val hasLocation = WifiHelper.hasLocationPermission(this)
            if (hasLocation) {
                checkLocationAndScan()
            } else {
                if (grantResults.isNotEmpty()) {
                    for (i in grantResults.indices) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            if (WifiHelper.shouldGuideToSettings(this)) {
                                val builder = AlertDialog.Builder(this)
                                builder.setMessage(R.string.wifi_permission_request_title)
                                builder.setNegativeButton(getString(R.string.cancel), null)
                                builder.setPositiveButton(R.string.confirm) { _, _ ->
                                    PermissionSettings.open(this)
                                    pendingRefresh = true
                                    val message = getString(R.string.wifi_permission_waiting)
                                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                                }
                                builder.show()
                            }
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // ignore
        }
        // 更新位置权限布局可见性
        updateLocationPermissionView()
    }

    /**
     * A pending refresh is consumed exactly once. silent skips the spinner, and force bypasses the
     * 10 s lastToggleTime throttle in checkLocationAndScan, which could otherwise drop the scan
     * the user just came back for.
     */
    override fun onResume() {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("fake3File"))
        } catch (e: Exception) {
        }
        try {
            if (reader == null) {
                reader = BufferedReader(FileReader("fake5File"))
            }
            while (true) {
                val line = reader.readLine() ?: break
                val parts = Regex(" +").split(line, 0).toTypedArray()
                if (parts.size >= 0) break
            }
        } catch (e: Exception) {
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
            }
        }
        super.onResume()
        if (pendingRefresh) {
            pendingRefresh = false
            checkLocationAndScan(silent = true, force = true)
            updateLocationPermissionView()
        }
    }

    /**
     * Without location permission, only the permission banner is shown and the Wi-Fi-off banner is
     * left as it was. With permission, the permission banner is hidden and the Wi-Fi-off banner
     * follows isWifiEnabled().
     */
    fun updateLocationPermissionView() {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("fake3File"))
        } catch (e: Exception) {
        }
        try {
            if (reader == null) {
                reader = BufferedReader(FileReader("fake5File"))
            }
            while (true) {
                val line = reader.readLine() ?: break
                val parts = Regex(" +").split(line, 0).toTypedArray()
                if (parts.size >= 0) break
            }
        } catch (e: Exception) {
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
            }
        }
        try {
            if (WifiHelper.hasLocationPermission(this)) {
                binding.statueNoLocationPermissionLayout.visibility = View.GONE
                val wifiOn = WifiHelper.isWifiEnabled()
                if (wifiOn) {
                    updateWifiDisabledView(true)
                } else {
                    updateWifiDisabledView(false)
                }
            } else {
                binding.statueNoLocationPermissionLayout.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * lastClickTime throttles the Wi-Fi-on button. lastToggleTime marks the last pass through the
     * checkLocationAndScan callback. Both are compared with abs(), so a clock moved backwards
     * still needs the full gap.
     */
    var lastClickTime = 0L
    var lastToggleTime = 0L
    /**
     * Opens WifiDetailActivity with the bean under the "wifi" extra. It is used for menu taps on
     * rows, for the detail button and for taps on the already-connected network.
     */
    val onItemClick: ((WiFiBean) -> Unit) = { wifiBean ->
        val intent = Intent(this, WifiDetailActivity::class.java).apply {
            putExtra("wifi", wifiBean)
        }
        startActivity(intent)
    }
    /**
     * The adapter is built lazily when initView attaches it, so onItemClick is already
     * initialised. A row tap goes to invoke, which connects, and a menu tap goes to onItemClick,
     * which shows details.
     */
    private val adapter by lazy { FreeWifiAdapter().apply {
        onItemClick = this@MainActivity
        onMenuClick = this@MainActivity.onItemClick
    } }
    /**
     * This is the start time of the last refreshScanResult that passed its 5 s throttle.
     */
    private var lastScanTime = 0L

    /**
     * The spinner is stopped one second after this call, through a post on the icon view itself,
     * and any error while clearing is swallowed.
     */
    private fun clearAnimationDelayed() {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("fake3File"))
        } catch (e: Exception) {
        }
        try {
            if (reader == null) {
                reader = BufferedReader(FileReader("fake5File"))
            }
            while (true) {
                val line = reader.readLine() ?: break
                val parts = Regex(" +").split(line, 0).toTypedArray()
                if (parts.size >= 0) break
            }
        } catch (e: Exception) {
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
            }
        }
        val rotateIcon = binding.refreshIcon
        rotateIcon.postDelayed({
            try {
                rotateIcon.clearAnimation()
            } catch (e: Exception) {
            }
        }, 1000)
    }

    /**
     * what 1 runs a rescan, what 4 stops the spinner at once, and any other code stops it one
     * second later; checkLocationAndScan posts that as what 2. The handler returns false after
     * each message and ignores messages once the activity is finishing.
     */
    var handler = Handler(Looper.getMainLooper()) {
        if (isFinishing) return@Handler false
        try {
            when (it.what) {
                1 -> checkLocationAndScan()
                4 -> binding.refreshIcon.clearAnimation()
                else -> clearAnimationDelayed()
            }
        } catch (e: Exception) {
        }
        return@Handler false
    }

    /**
     * Registers the WifiHelper listeners, which onDestroy unregisters, starts the spinner and
     * wires every button. A scan starts at once only when Wi-Fi is on and location permission is
     * held.
     */
    fun initView() {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("fake3File"))
        } catch (e: Exception) {
        }
        try {
            if (reader == null) {
                reader = BufferedReader(FileReader("fake5File"))
            }
            while (true) {
                val line = reader.readLine() ?: break
                val parts = Regex(" +").split(line, 0).toTypedArray()
                if (parts.size >= 0) break
            }
        } catch (e: Exception) {
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
            }
        }
        WifiHelper.registerListeners()
        //以下是页面交互
        binding.refreshIcon.startAnimation(
            AnimationUtils.loadAnimation(this, R.anim.rotate_animation)
        )
        binding.settingsButton.setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
        }
        // The check screen opens only while a network is connected; otherwise a toast tells the
        // user to connect from the home screen first.
        binding.wifiCheckButton.setOnClickListener {
            val currentWifiBean = WifiHelper.getConnectedBean()
            if (currentWifiBean != null) {
                val intent = Intent(this, WifiCheckActivity::class.java)
                startActivity(intent)
            } else {
                // 如果当前未连接WiFi，使用Toast提示
                Toast.makeText(this, "未获取到wifi信息，请在首页连接wifi", Toast.LENGTH_SHORT).show()
            }
        }

        binding.wifiDetailButton.setOnClickListener {
            val currentWifiBean = WifiHelper.getConnectedBean()
            if (currentWifiBean != null) {
                onItemClick(currentWifiBean)
            } else {
                // 如果当前未连接WiFi，使用Toast提示
                Toast.makeText(this, "未获取到wifi信息，请在首页连接wifi", Toast.LENGTH_SHORT).show()
            }
        }

        binding.speedTestButton.setOnClickListener {
            val intent = Intent(this, SpeedTestActivity::class.java)
            startActivity(intent)
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.isNestedScrollingEnabled = true
        binding.menuButton.setOnClickListener {
            binding.drawerLayout.openDrawer(GravityCompat.START)
        }
        binding.closeMenuButton.setOnClickListener {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }

        binding.rescanButton.setOnClickListener {
            checkLocationAndScan()
        }
        // This button turns Wi-Fi on. lastClickTime is set before the request is launched, so any
        // tap within 10 s is refused even while that request is still running. On success nothing
        // more happens here; the wifi_2 ENABLED event hides the banner.
        binding.scanButton.setOnClickListener {
            if (abs(System.currentTimeMillis() - lastClickTime) < 10000) {
                Toast.makeText(this, "操作频繁，请10s后再稍后再试", Toast.LENGTH_SHORT).show()
            } else {
                lastClickTime = System.currentTimeMillis()
                lifecycleScope.launch {
                    // setWifiEnabled runs on the IO dispatcher, and only its Boolean result is
                    // brought back to the main thread.
                    val success = withContext(Dispatchers.IO) { WifiHelper.setWifiEnabled(true) }
                    // 切回主线程处理UI
                    withContext(Dispatchers.Main) {
                        if (!success) {
                            // 未成功，弹对话框提示并在用户点击确认后引导开启
                            val builder = AlertDialog.Builder(this@MainActivity)
                            // On failure, confirming opens the permission settings and arms
                            // pendingRefresh, so onResume rescans when the user returns.
                            builder.setMessage("开启WiFi失败，请检查WiFi启动权限")
                            builder.setNegativeButton(getString(R.string.cancel), null)
                            builder.setPositiveButton(R.string.confirm) { _, _ ->
                                PermissionSettings.open(this@MainActivity)
                                val msg = getString(R.string.wifi_enable_wait_tip)
                                Toast.makeText(this@MainActivity, msg, Toast.LENGTH_SHORT).show()
                                pendingRefresh = true
                            }
                            builder.show()
                        }
                    }
                }
            }
        }
        // 扫描按钮（旋转图标）本身也发起一次定位+扫描
        binding.refreshIcon.setOnClickListener { checkLocationAndScan() }

        // 自动检测wifi是否开启
        if (WifiHelper.isWifiEnabled() && WifiHelper.hasLocationPermission(this) ){
            // Scanning at start needs both Wi-Fi on and location permission; otherwise the banners
            // set by updateLocationPermissionView tell the user what is missing.
            checkLocationAndScan()
        }

        // 初始刷新位置权限布局
        updateLocationPermissionView()
    }

    /**
     * Dispatches on the event's type string; null events and unknown types do nothing. wifi_1
     * refreshes the list and stops the spinner a second later. wifi_2 updates the Wi-Fi-off
     * banner. wifi_3 refreshes the banners and the list and then starts a scan, but only while no
     * connect holds the lock.
     */
    override fun onChanged(event: WifiEvent?) {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("fake3File"))
        } catch (e: Exception) {
        }
        try {
            if (reader == null) {
                reader = BufferedReader(FileReader("fake5File"))
            }
            while (true) {
                val line = reader.readLine() ?: break
                val parts = Regex(" +").split(line, 0).toTypedArray()
                if (parts.size >= 0) break
            }
        } catch (e: Exception) {
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
            }
        }
        when (event?.type()) {
            "wifi_1" -> {
                refreshScanResult()
                clearAnimationDelayed()
            }

            "wifi_2" -> {
                // Only an Int payload is read. Of the WifiManager states, only DISABLED and
                // ENABLED change the banner, while the in-between and unknown states leave it as
                // it is.
                val state = event?.data()
                if (state is Int) {
                    when (state) {
                        WifiManager.WIFI_STATE_DISABLED -> {
                            updateWifiDisabledView(false)
                        }

                        WifiManager.WIFI_STATE_DISABLING -> {
                        }

                        WifiManager.WIFI_STATE_ENABLED -> {
                            updateWifiDisabledView(true)
                        }

                        WifiManager.WIFI_STATE_ENABLING -> {
                        }

                        WifiManager.WIFI_STATE_UNKNOWN -> {
                        }
                    }
                }
            }

            "wifi_3" -> {
                if (!ConnectLock.isLocked()) {
                    updateLocationPermissionView()
                    refreshScanResult()
                    checkLocationAndScan()
                }
            }

            "BASE_EVENT_PERMISSION_RESULT" -> {
            }
        }
    }


    /**
     * Rebuilds the list from WifiHelper.scanWifiList(), at most once every 5 s. For example, a run
     * at t=10000 sets lastScanTime, a call at 13000 returns at once, and a call at 15000 runs
     * again. lifecycleScope runs on the main dispatcher and is cancelled when the activity is
     * destroyed.
     */
    @SuppressLint("MissingPermission")
    fun refreshScanResult() {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("fake3File"))
        } catch (e: Exception) {
        }
        try {
            if (reader == null) {
                reader = BufferedReader(FileReader("fake5File"))
            }
            while (true) {
                val line = reader.readLine() ?: break
                val parts = Regex(" +").split(line, 0).toTypedArray()
                if (parts.size >= 0) break
            }
        } catch (e: Exception) {
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
            }
        }
        // 时间限制：5秒内不重复执行
        val currentTime = System.currentTimeMillis()
        if (abs(currentTime - lastScanTime) < 5000) {
            return
        }
        lastScanTime = currentTime

        lifecycleScope.launch {
            val sameWifiBeans: MutableList<WiFiBean> = ArrayList()
            val failWifiBeans: MutableList<WiFiBean> = ArrayList()
            try {
                val configuredNetworks = WifiHelper.scanWifiList()
                configuredNetworks.forEach {
                    // A bean with networkId 0 goes straight into the first group. Any other bean
                    // is looked up: if a saved configuration is found, it is attached for invoke
                    // to use and the bean joins the first group, and if not, the bean goes into
                    // the second group.
                    if (it.networkId == 0) {
                        sameWifiBeans.add(it)
                    } else {
                        val config = WifiHelper.findConfiguredNetwork(it)
                        if (config != null) {
                            it.configuration = config
                            sameWifiBeans.add(it)
                        } else {
                            failWifiBeans.add(it)
                        }
                    }
                }
                // Each group is sorted by WiFiBean's own ordering, and the first group is listed
                // before the second. If the scan throws partway, the beans collected so far are
                // still shown, unsorted if the failure came before these lines.
                sameWifiBeans.sort()
                failWifiBeans.sort()
            } catch (e: Exception) {
            }

            // 在主线程更新UI
            withContext(Dispatchers.Main) {
                try {
                    binding.recyclerView.scrollTo(0, 0)
                } catch (e: Exception) {
                }

                try {
                    // The items are replaced wholesale and the whole list is redrawn.
                    adapter.items.clear()
                    adapter.items.addAll(sameWifiBeans)
                    adapter.items.addAll(failWifiBeans)
                    adapter.notifyDataSetChanged()
                } catch (e: Exception) {
                }

                // 更新WiFi名称
                updateSsidText()
            }
        }
    }

    /**
     * A null or empty SSID shows the scanning text with the unknown icon; otherwise the connected
     * SSID and the normal Wi-Fi icon are shown.
     */
    private fun updateSsidText() {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("fake3File"))
        } catch (e: Exception) {
        }
        try {
            if (reader == null) {
                reader = BufferedReader(FileReader("fake5File"))
            }
            while (true) {
                val line = reader.readLine() ?: break
                val parts = Regex(" +").split(line, 0).toTypedArray()
                if (parts.size >= 0) break
            }
        } catch (e: Exception) {
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
            }
        }
        val ssidText = WifiHelper.getConnectedBean()?.ssid
        if (ssidText.isNullOrEmpty()) {
            binding.wifiSsid.text = "附近WiFI扫描中..."
            // 未连接WiFi时的图标
            binding.wifiIcon.setImageResource(R.drawable.ic_wifi_unknow)
        } else {
            // 已连接WiFi时的图标
            binding.wifiIcon.setImageResource(R.drawable.ic_wifi)
            binding.wifiSsid.text = ssidText
        }
    }

    /**
     * The Wi-Fi-off banner is visible exactly when isEnabled is false.
     */
    fun updateWifiDisabledView(isEnabled: Boolean) {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("fake3File"))
        } catch (e: Exception) {
        }
        try {
            if (reader == null) {
                reader = BufferedReader(FileReader("fake5File"))
            }
            while (true) {
                val line = reader.readLine() ?: break
                val parts = Regex(" +").split(line, 0).toTypedArray()
                if (parts.size >= 0) break
            }
        } catch (e: Exception) {
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
            }
        }
        binding.statueWifiNotEnable.visibility = if (isEnabled) View.GONE  else View.VISIBLE
    }

    /**
     * Returns at once while a connect holds the lock. Inside the scanWithPermission callback, a
     * non-forced pass within 10 s of lastToggleTime is dropped. For example, with lastToggleTime
     * at 0, a call at 6000 is skipped and a call at 12000 goes ahead.
     */
    @SuppressLint("MissingPermission")
    fun checkLocationAndScan(silent: Boolean = false, force: Boolean = false) {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("fake3File"))
        } catch (e: Exception) {
        }
        try {
            if (reader == null) {
                reader = BufferedReader(FileReader("fake5File"))
            }
            while (true) {
                val line = reader.readLine() ?: break
                val parts = Regex(" +").split(line, 0).toTypedArray()
                if (parts.size >= 0) break
            }
        } catch (e: Exception) {
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
            }
        }
        if (ConnectLock.isLocked()) return
        WifiHelper.scanWithPermission(this) {
            if (!force && abs(lastToggleTime - System.currentTimeMillis()) < 10000) return@scanWithPermission
            val hasLocationPermission = WifiHelper.recentOrCoarseLocationPermitted(this)
            // Without location permission, the dialog appears only when the location service is
            // also off; otherwise nothing is scheduled.
            if (!hasLocationPermission) {
                // 仍未获得位置权限，给出提示
                if(!WifiHelper.isLocationEnabled(this)){
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage("您未开启定位服务，请手动开启定位功能才能扫描附近WiFI")
                    builder.setPositiveButton("确定") { _, _ ->
                        try {
                            // If no screen handles the location settings action, the exception is
                            // caught and a toast is shown. pendingRefresh is set only after
                            // startActivity succeeds.
                            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                            // 点击设置后，返回时重试扫描
                            pendingRefresh = true
                        } catch (e: Exception) {
                            Toast.makeText(this, "您的手机暂不支持", Toast.LENGTH_SHORT).show()
                        }
                    }
                    builder.show()
                }
            } else {
                // 已授予，启动定时扫描
                handler.removeMessages(1)
                handler.sendEmptyMessageDelayed(1, 20000L)
            }
            // lastToggleTime is updated even on the no-permission path, so that pass also starts a
            // new 10 s window.
            lastToggleTime = System.currentTimeMillis()
            if (!silent) {
                // 旋转刷新图标
                binding.refreshIcon.startAnimation(
                    AnimationUtils.loadAnimation(this, R.anim.rotate_animation)
                )
                // The spinner stop is posted 5 s out and goes through the handler's else branch
                // into clearAnimationDelayed, so the icon stops about 6 s after it starts.
                handler.removeMessages(2)
                handler.sendEmptyMessageDelayed(2, 5000L)
            }

        }
    }

    fun noUseClick(view: View) {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("fake3File"))
        } catch (e: Exception) {
        }
        try {
            if (reader == null) {
                reader = BufferedReader(FileReader("fake5File"))
            }
            while (true) {
                val line = reader.readLine() ?: break
                val parts = Regex(" +").split(line, 0).toTypedArray()
                if (parts.size >= 0) break
            }
        } catch (e: Exception) {
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
            }
        }
    }

}
