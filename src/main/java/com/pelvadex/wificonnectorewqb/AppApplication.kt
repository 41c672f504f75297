package com.pelvadex.wificonnectorewqb

import android.app.Application
import android.content.Context

/**
 * The manifest's application. Keeps the app context for helpers that are not handed one.
 */
class AppApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }

    companion object {
        private var context: Context? = null

        fun appContext(): Context? = context

        // Screens may be captured: SplashActivity then leaves FLAG_SECURE off.
        fun isScreenCaptureAllowed(): Boolean = true
    }
}
