package netkit.wifi.core.speed

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread

/**
 * Downloads url (or the root page of host when no url is set) on several threads at once for at
 * most timeout ms, and reports the bytes per second. start() blocks until the test ends.
 */
class SpeedTester private constructor(private val builder: Builder) {

    // The test and its downloads end at this time; stop() moves it to now.
    @Volatile
    private var deadline = 0L

    fun start() {
        val logger = builder.logger
        val callback = builder.callback
        val target = builder.url ?: "http://${builder.host}/"
        logger?.log("speed test: $target on ${builder.threads} threads")
        callback?.onStart()
        val total = AtomicLong()
        val begin = System.currentTimeMillis()
        deadline = begin + builder.timeout
        val workers = List(builder.threads) {
            thread(isDaemon = true) { download(target, total, logger) }
        }
        var last = 0L
        var current = 0L
        while (workers.any { it.isAlive } && System.currentTimeMillis() < deadline) {
            workers.firstOrNull { it.isAlive }?.join(minOf(1000L, deadline - System.currentTimeMillis()).coerceAtLeast(1L))
            val now = total.get()
            current = now - last
            last = now
            callback?.onProgress(current, average(now, begin))
        }
        val average = average(total.get(), begin)
        logger?.log("speed test done: ${total.get()} bytes, $average B/s")
        callback?.finishSpeed(current, average)
    }

    // Ends a running test early: start() then reports what was measured so far.
    fun stop() {
        deadline = 0L
    }

    private fun average(bytes: Long, begin: Long): Long =
        bytes * 1000 / (System.currentTimeMillis() - begin).coerceAtLeast(1L)

    // Reads the target again and again until the deadline; a failure ends this thread only.
    private fun download(target: String, total: AtomicLong, logger: SpeedLogger?) {
        val buffer = ByteArray(16 * 1024)
        try {
            while (System.currentTimeMillis() < deadline) {
                val connection = URL(target).openConnection() as HttpURLConnection
                connection.connectTimeout = builder.timeout
                connection.readTimeout = builder.timeout
                try {
                    connection.inputStream.use { input ->
                        while (System.currentTimeMillis() < deadline) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            total.addAndGet(read.toLong())
                        }
                    }
                } finally {
                    connection.disconnect()
                }
            }
        } catch (e: Exception) {
            logger?.log("download failed: $e")
        }
    }

    class Builder {
        var host: String? = null
        var url: String? = null
        var threads = 1
        var timeout = 10 * 1000
        var logger: SpeedLogger? = null
        var callback: SpeedCallback? = null

        fun setHost(host: String) = apply { this.host = host }

        fun setUrl(url: String) = apply { this.url = url }

        fun setThreads(threads: Int) = apply { this.threads = threads }

        fun setTimeout(timeout: Int) = apply { this.timeout = timeout }

        fun setLogger(logger: SpeedLogger) = apply { this.logger = logger }

        fun setCallback(callback: SpeedCallback) = apply { this.callback = callback }

        fun build() = SpeedTester(this)
    }
}
