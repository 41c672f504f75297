/*
 * Starts the app the way the launcher does, through the package manager's launch intent, and
 * checks that home appears with its list adapter, the missing-location-permission banner and a
 * drawer that opens and closes. Privacy is accepted before the activity is built.
 */
package com.pelvadex.wificonnectorewqb

import android.os.Looper
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import java.time.Duration
import androidx.core.view.GravityCompat
import app.data.prefs.PrivacyPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /** The manifest's launcher, started as the phone starts it, by a user who accepted the terms. */
    @Test
    fun launcherShowsHome() {
        assertTrue(RuntimeEnvironment.getApplication() is AppApplication)
        PrivacyPrefs.acceptPrivacy()
        val launch = RuntimeEnvironment.getApplication()
            .packageManager.getLaunchIntentForPackage("com.pelvadex.wificonnectorewqb")!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val binding = activity.binding
        assertTrue(binding.recyclerView.adapter != null)
        // Nothing here grants location permission, so the banner is shown.
        assertEquals(View.VISIBLE, binding.statueNoLocationPermissionLayout.visibility)
        binding.menuButton.performClick()
        // A click only starts the drawer's slide; the drawer counts as open or hidden once the
        // slide has settled.
        settle(binding.drawerLayout)
        assertTrue(binding.drawerLayout.isDrawerOpen(GravityCompat.START))
        binding.closeMenuButton.performClick()
        settle(binding.drawerLayout)
        assertFalse(binding.drawerLayout.isDrawerVisible(GravityCompat.START))
        println("START: ${activity.javaClass.simpleName} home shown, ssid='${binding.wifiSsid.text}'")
    }

    // Nothing draws the window here, so the drawer's slide is stepped through computeScroll.
    private fun settle(drawer: DrawerLayout) {
        // Sixty steps of 20 ms give 1.2 s of clock, enough for a slide to end.
        repeat(60) {
            drawer.computeScroll()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }
}
