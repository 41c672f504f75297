package app.wifi.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Runs the security checks of the connected network one after another, from startPosition on,
 * a step every STEP_MS on the main thread, and reports each result to the listener.
 */
class CheckDataManager(private val context: Context, private val startPosition: Int) {
    val checkItems: MutableList<Any> = mutableListOf(
        WifiItem(CheckSource.ENCRYPTION),
        ScanItem(CheckSource.ARP),
        CheckItem(CheckSource.DNS),
        CheckItem(CheckSource.INTERNET),
    )
    private val handler = Handler(Looper.getMainLooper())
    private var listener: ((Int, Any, Boolean) -> Unit)? = null

    /**
     * Starts the run. The listener marks each row as passed or failed and the next one as running.
     */
    fun setOnCheckedListener(listener: (position: Int, item: Any, passed: Boolean) -> Unit) {
        this.listener = listener
        (checkItems.getOrNull(startPosition) as? WifiCheckData)?.status = 1
        step(startPosition)
    }

    fun passedCount(): Int = checkItems.count { (it as WifiCheckData).status == 3 }

    private fun step(position: Int) {
        val item = checkItems.getOrNull(position) as? WifiCheckData ?: return
        handler.postDelayed({
            if ((context as? Activity)?.isFinishing != true) {
                listener?.invoke(position, item, passes(item.textSource))
                step(position + 1)
            }
        }, STEP_MS)
    }

    fun passes(source: CheckSource): Boolean = when (source) {
        // An open network sends everything in the clear.
        CheckSource.ENCRYPTION -> (WifiHelper.getConnectedBean()?.securityType ?: 0) != 0
        // Another address answering with the gateway's MAC means someone poses as the gateway.
        CheckSource.ARP -> WifiHelper.readArpPairs().isEmpty()
        CheckSource.DNS -> WifiHelper.getDnsPair()?.first.let { it != null && it != "0.0.0.0" }
        CheckSource.INTERNET -> WifiHelper.isAnyNetworkConnected()
    }

    companion object {
        const val STEP_MS = 800L
    }
}
