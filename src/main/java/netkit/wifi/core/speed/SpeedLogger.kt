package netkit.wifi.core.speed

interface SpeedLogger {
    fun log(message: String)
}
