/*
 * Runs a series of checks on the connected Wi-Fi network and shows each result as a row in a list.
 * If no Wi-Fi is connected, onCreate shows a toast and closes the screen. Otherwise the list
 * adapter is filled from CheckDataManager's items, and the manager's checked listener reports a
 * position, an item and a pass flag. Each callback marks that row, records any failure, and moves
 * on to the next row. After the last row, a summary is shown that depends on the failures and on
 * whether the same network is still connected.
 */
package com.pelvadex.wificonnectorewqb

import android.os.Bundle
import android.widget.Toast
import app.wifi.home.CheckItemAdapter
import app.ui.activity.SplashActivity
import app.ui.binding.ListPageBinding
import app.wifi.util.CheckDataManager
import app.wifi.util.WifiCheckData
import app.wifi.util.WifiHelper
import java.io.BufferedReader
import java.io.FileReader

class WifiCheckActivity : SplashActivity() {

    private val binding by lazy { ListPageBinding.inflate(layoutInflater) }
    /**
     * Read once, on first access when the title is set, and later compared with a fresh lookup to
     * detect a change of network.
     */
    private val wifiBean by lazy { WifiHelper.getConnectedBean() }
    /**
     * Holds only failed items; its emptiness chooses the all-passed summary and its size fills the
     * failure count.
     */
    private val checkList = mutableListOf<WifiCheckData>()
    private val checkDataManager by lazy {  CheckDataManager(this, 0) }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Best-effort read of a local file; all errors are ignored.
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("fake3File"))
        } catch (e: Exception) {
        }
        try {
            if (reader == null) {
                reader = BufferedReader(FileReader("fake5File"))
            }
            var line: String
            while (reader.readLine().also { line = it } != null) {
                val columns = line.split(" +".toRegex()).toTypedArray()
                if (columns.size >= 0) break
            }
        } catch (e: Exception) {
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
            }
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.rootLayout)
        if (!WifiHelper.isWifiConnected()){
            Toast.makeText(this,getString(R.string.no_connected), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        binding.imageView.setOnClickListener { onBackPressed() }
        binding.titleView.text = wifiBean?.name
        // Positions reported by the listener are used directly as indexes into listAdapter.items.
        val listAdapter = CheckItemAdapter().apply { items = checkDataManager.checkItems }
        binding.recyclerView.adapter = listAdapter

        checkDataManager.setOnCheckedListener{position,item,passed->
            if(item is WifiCheckData){
                if (passed){
                    item.status = 3
                }else{
                    item.status = 4
                    checkList.add(item)
                }
                listAdapter.notifyItemChanged(position)
                // With 5 items, positions 0 to 3 advance to the next row, and position 4 falls
                // through to the summary.
                if (position<listAdapter.items.size-1){
                    // Assumes the following item is a WifiCheckData; any other type makes this
                    // cast throw.
                    val checkItem = listAdapter.items[position+1] as WifiCheckData
                    checkItem.status = 1
                    listAdapter.notifyItemChanged(position+1)
                    binding.recyclerView.scrollToPosition(position+1)
                }else{
                    // If the names differ, including when only one of them is null, the no-network
                    // title replaces any pass or fail summary.
                    if (WifiHelper.getConnectedBean()?.name == wifiBean?.name){
                        if (checkList.isEmpty()){
                            // The passed count comes from the manager rather than from this list,
                            // which tracks only failures.
                            binding.textView.text = String.format(getString(R.string.has_pass_number_test), checkDataManager.passedCount())
                            binding.titleView.text = getString(R.string.totally_secure)
                        }else{
                            binding.textView.text = String.format(getString(R.string.has_not_pass_number_test), checkList.size)
                            binding.titleView.text = getString(R.string.choose_connection_2)
                        }
                    }else{
                        binding.titleView.text = getString(R.string.no_network)
                    }
                }
            }
        }
    }
}
