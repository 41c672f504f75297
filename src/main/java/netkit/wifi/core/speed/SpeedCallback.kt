package netkit.wifi.core.speed

/**
 * Speeds are in bytes per second: current over the last second, average since the start.
 */
interface SpeedCallback {
    fun onStart()

    fun onProgress(current: Long, average: Long)

    fun finishSpeed(current: Long, average: Long)
}
