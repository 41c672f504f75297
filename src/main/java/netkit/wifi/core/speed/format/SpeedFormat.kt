package netkit.wifi.core.speed.format

import java.util.Locale

/**
 * Bytes per second as a number with one decimal and its unit: 1536 gives "1.5" "KB/s".
 */
object SpeedFormat {
    class Speed(val value: String, val unit: String)

    private val units = arrayOf("B/s", "KB/s", "MB/s", "GB/s")

    fun format(speed: Long): Speed = format(speed.toFloat())

    // NaN or an infinite speed (an average over no samples) cannot be formatted and throws.
    fun format(speed: Float): Speed {
        require(speed.isFinite()) { "speed $speed" }
        var value = speed
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return Speed(String.format(Locale.US, "%.1f", value), units[unit])
    }
}
