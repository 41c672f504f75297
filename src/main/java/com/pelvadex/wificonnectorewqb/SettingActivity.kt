package com.pelvadex.wificonnectorewqb

import android.os.Bundle
import android.view.View
import app.ui.activity.SplashActivity
import app.wifi.home.PolicyLinks

/**
 * Settings: the privacy policy and the user terms, each shown in WebviewActivity.
 */
class SettingActivity : SplashActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        findViewById<View>(R.id.setting_back)!!.setOnClickListener { finish() }
        findViewById<View>(R.id.setting_privacy)!!.setOnClickListener {
            WebviewActivity.start(this, getString(R.string.privacy_policy), PolicyLinks.getPrivacyUrl())
        }
        findViewById<View>(R.id.setting_terms)!!.setOnClickListener {
            WebviewActivity.start(this, getString(R.string.user_terms), PolicyLinks.getTermsUrl())
        }
    }
}
