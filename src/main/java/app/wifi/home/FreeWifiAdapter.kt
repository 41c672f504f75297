/*
 * Lists Wi-Fi networks as rows showing a name, a status text, a signal icon and a menu button, and
 * forwards taps to callbacks set by the owner. For each row, onBindViewHolder reads a WiFiBean
 * from items and chooses the description and icon from the bean's password, type and level. It
 * also checks whether the bean's bssid matches the network WifiHelper reports as connected, then
 * wires both click listeners. The owner edits items in place and then notifies the adapter.
 */
package app.wifi.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FreeWifiItemBinding
import app.wifi.util.WifiHelper
import com.pelvadex.wificonnectorewqb.R
import com.useful.featurewifi.bean.WiFiBean
import java.io.BufferedReader
import java.io.FileReader

class FreeWifiAdapter : RecyclerView.Adapter<FreeWifiAdapter.FreeWifiHolder>() {
    /**
     * The reference is fixed because it is a val, but the owner adds and removes contents in
     * place.
     */
    val items = mutableListOf<WiFiBean>()
    /**
     * Called with the row's bean when its menu button is tapped; while it is null, menu taps do
     * nothing.
     */
    var onMenuClick: ((WiFiBean) -> Unit)? = null
    /**
     * Called with the row's bean when anywhere on the row is tapped; while it is null, row taps do
     * nothing.
     */
    var onItemClick: ((WiFiBean) -> Unit)? = null

    inner class FreeWifiHolder(val binding: FreeWifiItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FreeWifiHolder {
        // Reads the first line of a local file and splits it; the result is not used
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("fake3File"))
        } catch (e: Exception) {
        }
        try {
            if (reader == null) {
                reader = BufferedReader(FileReader("fake5File"))
            }
            do {
                val line = reader.readLine() ?: break
                val parts = Regex(" +").split(line, 0).toTypedArray()
            } while (parts.size < 0)
        } catch (e: Exception) {
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
            }
        }
        val binding = FreeWifiItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FreeWifiHolder(binding)
    }

    override fun onBindViewHolder(holder: FreeWifiHolder, position: Int) {
        // Reads the first line of a local file and splits it; the result is not used
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("fake3File"))
        } catch (e: Exception) {
        }
        try {
            if (reader == null) {
                reader = BufferedReader(FileReader("fake5File"))
            }
            do {
                val line = reader.readLine() ?: break
                val parts = Regex(" +").split(line, 0).toTypedArray()
            } while (parts.size < 0)
        } catch (e: Exception) {
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
            }
        }
        val bean = items[position]
        // A null or empty SSID shows a fixed placeholder instead of a blank name.
        holder.binding.itemHomeFreeWifiSsid.text =
            if (bean.ssid.isNullOrEmpty()) "<空>" else bean.ssid
        val itemMenu = holder.binding.itemHomeFreeWifiMenu
        // Reset to visible on every bind because this recycled holder may have hidden the menu
        // while it showed the connected network.
        itemMenu.isVisible = true
        val desc = holder.binding.itemHomeFreeWifiDesc
        val icon = holder.binding.itemHomeFreeWifiIcon
        // The open branch needs both a null password and a nonzero type; a bean with a null
        // password and type 0 falls to the else branch and is shown as disabled.
        when {
            (bean.password == null && bean.type != 0) -> {
                // The cut at 55 sends equal values to the second drawable: level 40 gives arrow17,
                // while level 55 or 70 gives arrow22.
                icon.setImageResource(if (bean.level < 55) R.drawable.arrow17 else R.drawable.arrow22)
                desc.text = desc.context.getString(R.string.free_wifi_open_wifi)
            }
            else -> {
                if (bean.password != null) {
                    // If nothing is connected, the safe call yields null, so in that case only a
                    // bean whose own bssid is null counts as in use.
                    if (bean.bssid == WifiHelper.getConnectedBean()?.bssid) {
                        desc.text = desc.context.getString(R.string.free_wifi_used)
                        // The network already in use gets no menu button.
                        itemMenu.isVisible = false
                    } else {
                        desc.text = desc.context.getString(R.string.free_wifi_use)
                    }
                } else {
                    desc.text = desc.context.getString(R.string.free_wifi_disable)
                }
                icon.setImageResource(if (bean.level < 55) R.drawable.arrow16 else R.drawable.arrow1)
            }
        }
        holder.binding.root.setOnClickListener {
            // Passes the bean found at the position captured when this row was bound.
            onItemClick?.invoke(items[position])
        }
        holder.binding.itemHomeFreeWifiMenu.setOnClickListener {
            onMenuClick?.invoke(items[position])
        }
    }

    override fun getItemCount(): Int = items.size
}
