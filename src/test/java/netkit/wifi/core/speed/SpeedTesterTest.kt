/*
 * Tests SpeedTester's multi-thread download, its failure path and SpeedFormat's units.
 * LoopbackProxy becomes the JVM's HTTP proxy, so the tester's requests for a made-up URL reach a
 * local server. That server records each request, holds it until the wanted number are in flight,
 * optionally pauses, then sends 64 KiB. run builds a tester whose callback keeps the final average
 * and whose logger keeps messages; start returns only when the run is over, as the timing checks
 * rely on.
 */
package netkit.wifi.core.speed

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit.SECONDS
import netkit.wifi.core.speed.format.SpeedFormat
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The JVM's HTTP proxy while open, on loopback: 64 KB per request after [pauseMs], once [parallel] came together. */
class LoopbackProxy(parallel: Int = 1, pauseMs: Long = 0) : AutoCloseable {
    /**
     * A request through a proxy names the whole URL, so these are full URLs, appended from many
     * threads.
     */
    val uris: MutableList<String> = CopyOnWriteArrayList()
    /**
     * Each request counts down, then waits up to 5 s; with fewer than parallel requests, each one
     * is released when its wait runs out.
     */
    private val together = CountDownLatch(parallel)
    val reachedParallel get() = together.count == 0L
    /**
     * The prior values are restored on close, and a property that was unset is cleared instead.
     */
    private val saved = listOf("http.proxyHost", "http.proxyPort").associateWith { System.getProperty(it) }
    /**
     * Port 0 takes a free port, which is read back for the proxy property.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        executor = Executors.newCachedThreadPool()
        createContext("/") { ex ->
            uris += ex.requestURI.toString()
            together.countDown()
            together.await(5, SECONDS)
            Thread.sleep(pauseMs)
            ex.sendResponseHeaders(200, 65536)
            ex.responseBody.use { it.write(ByteArray(65536)) }
        }
        start()
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", "${address.port}")
    }

    /**
     * Stops listening, so connections are refused while the proxy properties still point here.
     */
    fun refuse() = server.stop(0)

    override fun close() {
        server.stop(0)
        (server.executor as ExecutorService).shutdownNow()
        saved.forEach { (k, v) -> if (v == null) System.clearProperty(k) else System.setProperty(k, v) }
    }
}

@RunWith(RobolectricTestRunner::class)
class SpeedTesterTest {
    private val url = "http://download.example/file.bin"
    private val log: MutableList<String> = CopyOnWriteArrayList()
    private var average: Long? = null

    private fun run(threads: Int, timeout: Int) = SpeedTester.Builder().setUrl(url).setThreads(threads)
        .setTimeout(timeout).setLogger(object : SpeedLogger { override fun log(message: String) { log += message } })
        .setCallback(object : SpeedCallback {
            override fun onStart() {}
            override fun onProgress(current: Long, average: Long) {}
            override fun finishSpeed(current: Long, average: Long) { this@SpeedTesterTest.average = average }
        }).build().start()

    @Test
    fun downloadsTheUrlOnEveryThreadThroughTheProxyForTheTimeout() {
        LoopbackProxy(parallel = 3, pauseMs = 20).use { proxy ->
            val begin = System.currentTimeMillis()
            run(threads = 3, timeout = 1000)
            val took = System.currentTimeMillis() - begin
            assertTrue(proxy.reachedParallel)
            assertEquals(setOf(url), proxy.uris.toSet())
            // The run lasts the 1000 ms timeout, with up to 1.5 s more allowed for start and
            // finish.
            assertTrue("took $took ms", took in 1000..2500)
            assertTrue(average!! > 0)
        }
    }

    @Test
    fun failedDownloadStillFinishesAndIsLogged() {
        // First a refused connection, then a 5000 ms stall, far past the 500 ms timeout.
        for (stall in listOf(false, true)) LoopbackProxy(pauseMs = if (stall) 5000 else 0).use { proxy ->
            if (!stall) proxy.refuse()
            log.clear()
            run(threads = 2, timeout = 500)
            // Either way the final average is 0.
            assertEquals(0L, average)
            Thread.sleep(1000) // a stalled read gives up after the test's end
            assertTrue("stall=$stall: $log", log.any { it.startsWith("download failed") })
        }
    }

    @Test
    fun speedFormatStepsBy1024AndRoundsToOneDecimal() {
        // 1075/1024 ≈ 1.05 rounds to 1.0 and 1126/1024 ≈ 1.10 rounds to 1.1; GB is the top unit,
        // so 1024^4 shows as 1024.0GB/s.
        mapOf(0f to "0.0B/s", 1023f to "1023.0B/s", 1024f to "1.0KB/s", 1075f to "1.0KB/s", 1126f to "1.1KB/s",
            1048576f to "1.0MB/s", 1073741824f to "1.0GB/s", 1099511627776f to "1024.0GB/s")
            .forEach { (speed, shown) -> assertEquals(shown, SpeedFormat.format(speed).let { it.value + it.unit }) }
        assertEquals("1.5", SpeedFormat.format(1536L).value)
        // NaN is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { SpeedFormat.format(0f / 0) }
    }
}
