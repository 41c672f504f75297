/*
 * Backs a RecyclerView whose rows each show one label and one status icon, drawn from a mixed list
 * that may hold CheckItem, WifiItem or ScanItem entries. The caller fills or replaces items and
 * then notifies the adapter. onCreateViewHolder inflates a CheckItemBinding row, onBindViewHolder
 * picks the entry at the position, resolves its text and maps its status to a drawable, and
 * getItemCount reports the list size. All three entry types are drawn the same way, so a row looks
 * alike whichever type backs it.
 */
package app.wifi.home

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CheckItemBinding
import app.wifi.util.CheckItem
import app.wifi.util.ScanItem
import app.wifi.util.WifiItem
import com.pelvadex.wificonnectorewqb.R
import java.io.BufferedReader
import java.io.FileReader

class CheckItemAdapter : RecyclerView.Adapter<CheckItemAdapter.CheckItemHolder>() {
    /**
     * Rows to display, typed as Any so the three entry types can share one list. An entry of any
     * other type matches no branch in onBindViewHolder, so its row keeps whatever text and icon
     * the recycled holder last showed. The adapter does not observe this list, so after changing
     * it the caller must issue a notify call for the rows to refresh.
     */
    var items: MutableList<Any> = ArrayList()

    /**
     * Keeps the inflated binding so each bind reaches the text and icon views directly, without
     * view lookups.
     */
    inner class CheckItemHolder(val binding: CheckItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckItemHolder {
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
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed only so the row's layout params are resolved against it.
        val binding = CheckItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CheckItemHolder(binding)
    }

    override fun onBindViewHolder(holder: CheckItemHolder, position: Int) {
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
        // Branches on the runtime type, and the three branches are identical, so any change to how
        // one type is drawn must be repeated in the other two to keep rows consistent.
        val item = items[position]
        when (item) {
            is CheckItem -> {
                val textView = holder.binding.itemCheckText
                // A non-empty text takes priority; null or empty text falls back to the string
                // resource named by textSource, so every bound row shows some label.
                textView.text = if (item.text.isNullOrEmpty()) {
                    textView.context.getString(item.textSource.resId)
                } else {
                    item.text
                }
                val icon = holder.binding.itemCheckIcon
                // Stops any rotation left over from an earlier bind of this recycled view; without
                // it, a row that moves from status 1 to another status would keep spinning.
                icon.clearAnimation()
                // Status mapping: 0 shows progress_bar_holo with no motion, 1 shows
                // progress_bar_holo_1 and starts rotate_anim, 3 shows tuxedister, and every other
                // value, such as 2 or a negative number, falls to tuxedisterror.
                when (item.status) {
                    0 -> {
                        icon.setImageResource(R.drawable.progress_bar_holo)
                    }
                    1 -> {
                        icon.setImageResource(R.drawable.progress_bar_holo_1)
                        // The animation is loaded afresh on each bind, so every spinning icon runs
                        // its own instance rather than sharing one.
                        icon.startAnimation(
                            AnimationUtils.loadAnimation(
                                icon.context,
                                R.anim.rotate_anim
                            )
                        )
                    }
                    3 -> {
                        icon.setImageResource(R.drawable.tuxedister)
                    }
                    else -> {
                        icon.setImageResource(R.drawable.tuxedisterror)
                    }
                }
            }
            is WifiItem -> {
                val textView = holder.binding.itemCheckText
                textView.text = if (item.text.isNullOrEmpty()) {
                    textView.context.getString(item.textSource.resId)
                } else {
                    item.text
                }
                val icon = holder.binding.itemCheckIcon
                icon.clearAnimation()
                when (item.status) {
                    0 -> {
                        icon.setImageResource(R.drawable.progress_bar_holo)
                    }
                    1 -> {
                        icon.setImageResource(R.drawable.progress_bar_holo_1)
                        icon.startAnimation(
                            AnimationUtils.loadAnimation(
                                icon.context,
                                R.anim.rotate_anim
                            )
                        )
                    }
                    3 -> {
                        icon.setImageResource(R.drawable.tuxedister)
                    }
                    else -> {
                        icon.setImageResource(R.drawable.tuxedisterror)
                    }
                }
            }
            is ScanItem -> {
                val textView = holder.binding.itemCheckText
                textView.text = if (item.text.isNullOrEmpty()) {
                    textView.context.getString(item.textSource.resId)
                } else {
                    item.text
                }
                val icon = holder.binding.itemCheckIcon
                icon.clearAnimation()
                when (item.status) {
                    0 -> {
                        icon.setImageResource(R.drawable.progress_bar_holo)
                    }
                    1 -> {
                        icon.setImageResource(R.drawable.progress_bar_holo_1)
                        icon.startAnimation(
                            AnimationUtils.loadAnimation(
                                icon.context,
                                R.anim.rotate_anim
                            )
                        )
                    }
                    3 -> {
                        icon.setImageResource(R.drawable.tuxedister)
                    }
                    else -> {
                        icon.setImageResource(R.drawable.tuxedisterror)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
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
        // Counts every entry, including any whose type onBindViewHolder does not draw.
        return items.size
    }
}
