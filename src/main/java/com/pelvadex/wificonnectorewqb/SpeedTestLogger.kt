package com.pelvadex.wificonnectorewqb

import netkit.wifi.core.speed.SpeedLogger

/**
 * Passed as the logger to every SpeedTester this activity builds.
 */
object SpeedTestLogger : SpeedLogger {
    // Output of the speed tester is discarded.
    override fun log(message: String) {
    }
}
