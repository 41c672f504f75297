/*
 * Shows a web page with a title bar. The companion start helper puts a title and a URL into the
 * launching Intent. onCreate inflates the layout and hands off to setupWebView, which reads those
 * extras back. A missing or empty URL closes the screen; otherwise the status bar is styled, the
 * title is set and the page is loaded.
 */
package com.pelvadex.wificonnectorewqb

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ui.activity.SplashActivity
import app.ui.binding.WebContentBinding
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

class WebviewActivity : SplashActivity() {

 companion object {
    /**
     * The extra keys "title" and "url" must match the ones setupWebView reads, or the screen
     * closes at once or shows no title.
     */
    fun  start(context: Context,title:String,url: String){
        val intent = Intent(context,WebviewActivity::class.java)
        intent.putExtra("title",title)
        intent.putExtra("url",url)
        context.startActivity(intent)
    }
 }

    /**
     * Lazy, so the layout is first inflated at setContentView, which runs after super.onCreate.
     */
    private val binding by lazy { WebContentBinding.inflate(layoutInflater) }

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
        // setupWebView may call finish(), but that does not stop this method, so the back listener
        // below is still attached.
        setupWebView(savedInstanceState)
        binding.imageView.setOnClickListener { onBackPressed() }

    }


    private fun setupWebView(savedInstanceState: Bundle?) {
        // Best-effort read of a local file; errors are only logged.
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("fakeFile"))
            var line: String
            while (reader.readLine().also { line = it } != null) {
                val columns = line.split(" +".toRegex()).toTypedArray()
                if (columns.size >= 0) break
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        val url =intent.getStringExtra("url")
        // A missing extra and an empty string are handled the same way, so callers of start must
        // pass a non-empty URL.
        if (url.isNullOrEmpty()){
            finish()
            return
        }
        applyStatusBarColor(R.color.light_cyan)
        setLightStatusBar(true)
        binding.textView.text=intent.getStringExtra("title")
        binding.webView.apply {

            loadUrl(url)
            // Returning true consumes every long press, so the WebView's default long-press
            // handling never runs.
            setOnLongClickListener { true }
        }

    }


}
