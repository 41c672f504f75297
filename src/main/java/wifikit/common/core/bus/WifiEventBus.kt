package wifikit.common.core.bus

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import wifikit.common.core.WifiEvent

/**
 * The receivers post here; screens observe while their lifecycle is active.
 */
object WifiEventBus {
    private val events = MutableLiveData<WifiEvent>()

    fun observe(owner: LifecycleOwner, observer: Observer<in WifiEvent>) {
        events.observe(owner, observer)
    }

    fun post(event: WifiEvent) {
        if (Looper.myLooper() == Looper.getMainLooper()) events.value = event else events.postValue(event)
    }
}
