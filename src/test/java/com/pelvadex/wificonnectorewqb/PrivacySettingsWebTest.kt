/*
 * Covers the privacy consent on first start and the path from home through settings to the policy
 * web pages. Consent is read from the shown AlertDialog. Each later screen is built from the
 * intent the one before started, and a web page is judged by its title view and the URL its
 * WebView last loaded.
 */
package com.pelvadex.wificonnectorewqb

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.data.prefs.PrivacyPrefs
import app.wifi.home.PolicyLinks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PrivacySettingsWebTest {

    /**
     * Finds a view by id, failing at the lookup if it is missing.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!
    private fun Activity.title() = v<TextView>(R.id.page_title).text.toString()
    /**
     * lastLoadedUrl is the URL last passed to loadUrl; nothing is fetched.
     */
    private fun Activity.loaded() = shadowOf(v<WebView>(R.id.web_view)).lastLoadedUrl

    /**
     * Requires the latest dialog to be an AlertDialog that is still showing.
     */
    private fun consent(): AlertDialog = (ShadowDialog.getLatestDialog() as AlertDialog).also { assertTrue(it.isShowing) }

    /** Job 1: first start asks; agreeing stores it and starts the home; the next start asks nothing. */
    @Test
    fun firstStartAgreeStartsHomeAndIsRemembered() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Until consent is given, the home list gets no adapter.
        assertNull(main.binding.recyclerView.adapter)
        consent().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(PrivacyPrefs.isPrivacyAccepted())
        assertNotNull(main.binding.recyclerView.adapter)
        // Only the consent dialog has been shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNotNull(again.binding.recyclerView.adapter)
        // A second launch after agreeing adds no dialog and fills the list at once.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun disagreeClosesApp() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Refusing finishes the activity and stores no acceptance.
        consent().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.isFinishing)
        assertFalse(PrivacyPrefs.isPrivacyAccepted())
    }

    /** Job 11 into job 12: home -> settings -> each row opens the web page with its title and url. */
    @Test
    fun settingsRowsOpenPolicyPages() {
        PrivacyPrefs.acceptPrivacy()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.settingsButton.performClick()
        val toSetting = shadowOf(main).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, toSetting.component!!.className)
        // Settings is built from the very intent the home screen started.
        val setting = Robolectric.buildActivity(SettingActivity::class.java, toSetting).setup().get()
        val rows = listOf(
            Triple(R.id.setting_privacy, R.string.privacy_policy, PolicyLinks.getPrivacyUrl()),
            Triple(R.id.setting_terms, R.string.user_terms, PolicyLinks.getTermsUrl()))
        for ((row, title, url) in rows) {
            // Each link must be a web URL for the WebView to load.
            assertTrue(url.startsWith("http"))
            setting.v<View>(row).performClick()
            val toWeb = shadowOf(setting).nextStartedActivity
            assertEquals(WebviewActivity::class.java.name, toWeb.component!!.className)
            val web = Robolectric.buildActivity(WebviewActivity::class.java, toWeb).setup().get()
            assertEquals(setting.getString(title), web.title())
            assertEquals(url, web.loaded())
        }
        assertFalse(setting.isFinishing)
        // The back row finishes settings.
        setting.v<View>(R.id.setting_back).performClick()
        assertTrue(setting.isFinishing)
    }

    /** Job 12: start() extras, status bar, back icon; without a url the page closes. */
    @Test
    fun webPageLoadsUrlOrClosesWithout() {
        val from = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // start() packs the title and URL into the intent that the page is then built from.
        WebviewActivity.start(from, "标题", PolicyLinks.getTermsUrl())
        val web = Robolectric.buildActivity(WebviewActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        assertEquals("标题", web.title())
        assertEquals(PolicyLinks.getTermsUrl(), web.loaded())
        // The page sets a light cyan status bar with dark icons.
        assertEquals(web.getColor(R.color.light_cyan), web.window.statusBarColor)
        assertTrue(web.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
        assertFalse(web.isFinishing)
        web.v<View>(R.id.back).performClick()
        assertTrue(web.isFinishing)

        // Whether the url extra is null or empty, the page finishes during setup.
        for (url in listOf(null, "")) {
            val noUrl = Intent(from, WebviewActivity::class.java).putExtra("title", "标题").putExtra("url", url)
            assertTrue(Robolectric.buildActivity(WebviewActivity::class.java, noUrl).setup().get().isFinishing)
        }
    }
}
