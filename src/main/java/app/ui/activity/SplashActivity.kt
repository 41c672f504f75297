/*
 * Base activity that can block screenshots on creation, depending on an app-wide setting, and
 * offers helpers for status bar color and icon contrast. All helpers act on this activity's window
 * and do nothing on Android versions too old for the feature.
 */
package app.ui.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.pelvadex.wificonnectorewqb.AppApplication
import java.io.BufferedReader
import java.io.FileReader
import support.app.base.BaseActivity
import support.util.res.StatusBarUtils

open class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 不允许截屏时开启 FLAG_SECURE
        try {
            // An exception from this check is swallowed, so the flag stays unset and the screen
            // can still be captured.
            if (!AppApplication.isScreenCaptureAllowed()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        } catch (e: Exception) {}
        // 读取 fake3File（或 fake5File）的第一行并拆分，结果不使用
        var cmdline: BufferedReader? = null
        try {
            cmdline = BufferedReader(FileReader("fake3File"))

        } catch (e: Exception) {
        }
        try {
            if (cmdline == null) {
                cmdline = BufferedReader(FileReader("fake5File"))
            }
            do {
                val name = cmdline.readLine() ?: break
                val parts = Regex(" +").split(name, 0).toTypedArray()
            } while (parts.size < 0)

        } catch (e: Exception) {
        } finally {
            try {
                cmdline?.close()
            } catch (ex: Exception) {
            }
        }

    }

    fun setStatusBarColor(color: Int) {
        // Setting statusBarColor needs API 21; below that the call has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw the system bar backgrounds, or the color set next is not shown.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
        }
    }

    fun applyStatusBarColor(colorRes: Int) {
        // Takes a color resource id, unlike setStatusBarColor, and passes on what StatusBarUtils
        // resolves for it in this activity.
        setStatusBarColor(StatusBarUtils.resolveColor(this, colorRes))
    }

    fun setLightStatusBar(isLightMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            val flags = decorView.systemUiVisibility
            // Only the light-status-bar bit (0x2000) changes, and the other flags are kept; for
            // example, flags 0x100 becomes 0x2100 when true and 0x2100 becomes 0x100 when false.
            decorView.systemUiVisibility = if (isLightMode) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

}
