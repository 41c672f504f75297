/*
 * Passes Wi-Fi events from any thread to lifecycle-bound observers through one LiveData that holds
 * a running number and the latest event. post moves to the main thread and raises the number;
 * observe filters by it.
 */
package wifikit.common.core.bus

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import wifikit.common.core.WifiEvent

/**
 * The receivers post here; screens observe while their lifecycle is active. Each event is
 * numbered, so a screen that starts observing gets no event posted before it.
 */
object WifiEventBus {
    private val events = MutableLiveData<Pair<Int, WifiEvent>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun observe(owner: LifecycleOwner, observer: Observer<in WifiEvent>) {
        // Events at or below the number present now are dropped. That includes the value LiveData
        // hands a new observer at once; with no value yet, seen is 0 and the first event passes.
        val seen = events.value?.first ?: 0
        events.observe(owner) { (number, event) -> if (number > seen) observer.onChanged(event) }
    }

    // Set on the main thread, one event at a time, so that none is merged away.
    fun post(event: WifiEvent) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { post(event) }
            return
        }
        events.value = ((events.value?.first ?: 0) + 1) to event
    }
}
