/*
 * Measures network speed by starting a multi-threaded download with SpeedTester while, separately,
 * sampling the device's total traffic counters once a second on the main looper. testSpeed resets
 * the shared state (baseline, samples, maximum), posts the first tick and starts the tester on the
 * IO dispatcher. Each tick turns the counter difference into a sample and moves the dial. When the
 * tester reports it has finished, ticking stops and the screen shows the maximum and the average
 * of the collected samples. In the shown paths, the handler, the samples and maxSpeed are read and
 * written on the main thread.
 */
package com.pelvadex.wificonnectorewqb

import android.annotation.SuppressLint
import android.net.TrafficStats
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.ui.activity.SplashActivity
import app.ui.binding.WifiSpeedBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import netkit.wifi.core.speed.SpeedCallback
import netkit.wifi.core.speed.SpeedTester
import netkit.wifi.core.speed.format.SpeedFormat
import app.wifi.util.WifiHelper

class SpeedTestActivity : SplashActivity() {

    /**
     * Built only on the first testSpeed call and reused afterwards, so later changes to
     * serverIndex or downloadUrls do not reach an existing tester; stopped in onDestroy.
     */
    var currentTest: SpeedTester? = null

    /**
     * Index into downloadUrls, read only when the tester is first built.
     */
    var serverIndex: Int = 0

    /**
     * Highest per-tick byte count since the last reset; shown as the maximum, and used for the
     * fallback average when no samples exist.
     */
    var maxSpeed: Long = 0

    /**
     * Last computed difference, which the baseline call returns again; after a reset this is 0.
     */
    private var lastDelta: Long = 0
    val downloadUrls = arrayListOf(
        "http://down.360safe.com/yunpan/360yunpan_android_6.3.16_1003.apk",
        "http://down.360safe.com/yunpan/360yunpan_android_6.3.16_1003.apk",
        "http://down.360safe.com/yunpan/360yunpan_android_6.3.16_1003.apk",
        "http://down.360safe.com/yunpan/360yunpan_android_6.3.16_1003.apk",
        "http://down.360safe.com/yunpan/360yunpan_android_6.3.16_1003.apk"
    )

    /**
     * Per-tick byte counts collected between reset and finish; the baseline tick adds nothing, so
     * the list is empty if the test finishes before the second tick.
     */
    var speedSamples: ArrayList<Long> = arrayListOf()

    /**
     * Inflated on first use, which is setContentView in onCreate, before any tick can touch the
     * views.
     */
    val binding by lazy { WifiSpeedBinding.inflate(layoutInflater) }

    // Samples the traffic once a second while the activity is alive.
    private val tickHandler: Handler = Handler(Looper.getMainLooper(), object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (!isFinishing) {
                // The first tick after a reset only records the baseline: its 0 is shown, not kept.
                val baseline = lastTotalBytes == -1L
                // With counter totals of 5000 and then 8000 bytes at successive ticks, the second
                // tick yields 3000, roughly bytes per second since ticks are one second apart.
                val delta = getTrafficDelta()
                if (!baseline) speedSamples.add(delta)
                showSpeed(delta)
                // The tick reposts itself, so sampling continues until removeMessages(0) in
                // finishSpeed or onDestroy; the isFinishing check also ends the chain once finish
                // has been called.
                getTickHandler().sendEmptyMessageDelayed(0, 1000)
            }
            return false
        }
    })

    private var lastTotalBytes: Long = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.rootLayout)
        // With no connection the screen closes at once, and no test or tick is started.
        if (!WifiHelper.isAnyNetworkConnected()) {
            Toast.makeText(this, getString(R.string.tip_network_not_connected), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // The title falls back from the connected entry's name to the current Wi-Fi name, then to
        // a fixed text.
        WifiHelper.getConnectedBean()?.let {
            binding.wifiSpeedTitle.text = it.name
        } ?: run {
            WifiHelper.getCurrentWifi()?.let {
                binding.wifiSpeedTitle.text = it.name
            } ?: run {
                binding.wifiSpeedTitle.text = "网络测速"
            }
        }
        // Runs after setContentView so that the reset in testSpeed can write to the dial.
        testSpeed()
        binding.iconView.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        // The handler runs on the main looper, which outlives the activity. Pending ticks are
        // dropped here so none runs after destroy, and a running download test is stopped.
        getTickHandler().removeMessages(0)
        currentTest?.stop()
        super.onDestroy()
    }

    // Maps a speed in bytes per second to a dial position from 0 to 210.
    fun speedToProgress(speed: Long): Int {
        // Steps of 5 per 40960 bytes up to 1024000, a band up to 1 MiB that gives 130, then steps
        // of 0.4 MiB up to 5 MiB and 1 MiB steps up to 10 MiB. Anything from 10 MiB up gives 210,
        // and anything below 1024, negatives included, gives 0. For example, 100000 falls in
        // 81920..122879 and gives 15; 3.2 MiB (3355443) lies between 3.0 and 3.4 MiB and gives
        // 160.
        return when {
            speed < 1024 -> {
                0
            }

            speed in 1024..40959 -> {//0-40KB
                5
            }
            speed < 81920 && speed >= 40960-> {//80KB
                10
            }
            speed < 122880 && speed >= 81920-> {//120KB
                15
            }
            speed < 163840 && speed >= 122880-> {//160KB
                20
            }
            speed < 204800 && speed >= 163840-> {//200KB
                25
            }
            speed < 245760 && speed >= 204800-> {//240KB
                30
            }
            speed < 286720 && speed >= 245760-> {//280KB
                35
            }
            speed < 327680 && speed >= 286720-> {//320KB
                40
            }
            speed < 368640 && speed >= 327680-> {//360KB
                45
            }
            speed < 409600 && speed >= 368640-> {//400KB
                50
            }
            speed < 450560 && speed >= 409600-> {//440KB
                55
            }
            speed < 491520 && speed >= 450560-> {//480KB
                60
            }
            speed < 532480 && speed >= 491520-> {//520KB
                65
            }
            speed < 573440 && speed >= 532480-> {//560KB
                70
            }
            speed < 614400 && speed >= 573440-> {//600KB
                75
            }
            speed < 655360 && speed >= 614400-> {//640KB
                80
            }
            speed < 696320 && speed >= 655360-> {//680KB
                85
            }
            speed < 737280 && speed >= 696320-> {//720KB
                90
            }
            speed < 778240 && speed >= 737280-> {//760KB
                95
            }
            speed < 819200 && speed >= 778240-> {//800KB
                100
            }
            speed < 860160 && speed >= 819200-> {//840KB
                105
            }
            speed < 901120 && speed >= 860160-> {//880KB
                110
            }
            speed < 942080 && speed >= 901120-> {//920KB
                115
            }
            speed < 983040 && speed >= 942080-> {//960KB
                120
            }
            speed < 1024000 && speed >= 983040-> {//1000KB
                125
            }
            // 1024000 * 1.024 equals 1048576, so this band ends exactly where the MiB-based bands
            // start.
            speed < 1024000 * 1.024 && speed >= 1024000-> {//1MB
                130
            }
            speed < 1024 * 1024 * 1.4 && speed >= 1024 * 1024-> {//1.4MB
                135
            }
            speed < 1024 * 1024 * 1.8 && speed >= 1024 * 1024 * 1.4-> {//1.8MB
                140
            }
            speed < 1024 * 1024 * 2.2 && speed >= 1024 * 1024 * 1.8-> {//2.2MB
                145
            }
            speed < 1024 * 1024 * 2.6 && speed >= 1024 * 1024 * 2.2-> {//2.6MB
                150
            }
            speed < 1024 * 1024 * 3.0 && speed >= 1024 * 1024 * 2.6-> {//3MB
                155
            }
            speed < 1024 * 1024 * 3.4 && speed >= 1024 * 1024 * 3.0-> {//3.4MB
                160
            }
            speed < 1024 * 1024 * 3.8 && speed >= 1024 * 1024 * 3.4-> {//3.8MB
                165
            }
            speed < 1024 * 1024 * 4.2 && speed >= 1024 * 1024 * 3.8-> {//4.2MB
                170
            }
            speed < 1024 * 1024 * 4.6 && speed >= 1024 * 1024 * 4.2-> {//4.6MB
                175
            }
            speed < 1024 * 1024 * 5.0 && speed >= 1024 * 1024 * 4.6-> {//5MB
                180
            }
            speed < 1024 * 1024 * 6 && speed >= 1024 * 1024 * 5.0-> {//6MB
                185
            }
            speed < 1024 * 1024 * 7 && speed >= 1024 * 1024 * 6-> {//7MB
                190
            }
            speed < 1024 * 1024 * 8 && speed >= 1024 * 1024 * 7-> {//8MB
                195
            }
            speed < 1024 * 1024 * 9 && speed >= 1024 * 1024 * 8-> {//9MB
                200
            }
            speed < 1024 * 1024 * 10 && speed >= 1024 * 1024 * 9-> {//10MB
                205
            }
            else -> {
                210
            }
        }
    }

    fun getTickHandler() : Handler = tickHandler

    // Bytes transferred since the previous call; the first call only records the baseline.
    fun getTrafficDelta(): Long {
        // Sums received and sent bytes over the whole device, so any other traffic during the test
        // is counted too.
        val totalBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes()
        if (lastTotalBytes == -1L) {
            lastTotalBytes = totalBytes
            return lastDelta
        }
        lastDelta = totalBytes - lastTotalBytes
        lastTotalBytes = totalBytes
        return lastDelta
    }

    private fun showSpeed(speed: Long) {
        if (speed > maxSpeed) {
            maxSpeed = speed
        }
        binding.progressView.setSpeed(speed)
        binding.progressView.setProgress(speedToProgress(speed))
    }

    /**
     * With resetSpeed false, the previous samples, maximum and baseline are kept, and ticking
     * resumes from them.
     */
    fun testSpeed(resetSpeed: Boolean = true) {
        if (resetSpeed) {
            // The -1 sentinel makes the next tick only record a baseline.
            lastTotalBytes = -1
            lastDelta = 0
            maxSpeed = 0
            binding.progressView.setSpeed(0F)
            binding.progressView.setProgress(0)
            speedSamples.clear()
        }
        // Posted with no delay on the main looper, so the first tick runs after the current
        // main-thread work, such as onCreate, returns.
        tickHandler.sendEmptyMessageDelayed(0, 0)
        lifecycleScope.launch {
            // The tester is built and started on the IO dispatcher, off the main thread.
            withContext(Dispatchers.IO) {
                if (currentTest == null) {
                    currentTest = SpeedTester.Builder()
                        .setHost("182.61.200.6")
                        .setUrl(downloadUrls[serverIndex])
                        .setThreads(6)
                        .setTimeout(10 * 1000)
                        .setLogger(SpeedTestLogger)
                        .setCallback(object : SpeedCallback {
                            override fun onStart() {

                            }

                            override fun onProgress(current: Long, average: Long) {

                            }

                            @SuppressLint("SetTextI18n")
                            override fun finishSpeed(current: Long, average: Long) {
                                // Switches to the main dispatcher so that the samples, maxSpeed
                                // and views are touched on the same thread as the tick handler.
                                lifecycleScope.launch(Dispatchers.Main) {
                                    // The tester's own current and average values are ignored.
                                    // Samples 100, 200 and 300 give the integer average 200. With
                                    // no samples, two thirds of the maximum is used, dividing
                                    // first: 900 gives 600 and 10 gives 6.
                                    val averageSpeed = if (speedSamples.size > 0) {
                                        speedSamples.sum() / speedSamples.size
                                    } else {
                                        maxSpeed / 3 * 2
                                    }
                                    showSpeed(averageSpeed)
                                    // Stops sampling so the final average stays on the dial.
                                    getTickHandler().removeMessages(0)
                                    val maxFormat = SpeedFormat.format(maxSpeed)
                                    binding.speedMax.text = maxFormat.value + maxFormat.unit
                                    // Falls back to the maximum speed text if the average cannot be formatted.
                                    var averageFormat = maxFormat
                                    try {
                                        // This text uses float division, so it can differ from the
                                        // integer average on the dial: samples 100 and 101 give
                                        // 100.5 here but 100 on the dial.
                                        averageFormat = speedSamples.sum().toFloat().let { SpeedFormat.format(it / speedSamples.size) }
                                    } catch (e: Exception) {

                                    }
                                    binding.speedAvg.text = averageFormat.value + averageFormat.unit
                                }
                            }
                        })
                        .build()
                }
                // Runs on every testSpeed call, including when the existing tester is reused.
                currentTest?.start()
            }
        }
    }

}
