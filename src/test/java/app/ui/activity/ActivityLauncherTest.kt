/*
 * Calls startAppActivity on a running SettingActivity and reads the started Intent back from
 * Robolectric. It checks that every name-value pair becomes an extra of its own type.
 */
package app.ui.activity

import android.graphics.Point
import android.os.Bundle
import com.pelvadex.wificonnectorewqb.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityLauncherTest {

    /** Each extra keeps its own type (typed getters give the default on a wrong type); empty keys and nulls are dropped. */
    @Test
    fun extrasByType() {
        // setup() takes the activity through create, start and resume, so it is able to start
        // another activity.
        val app = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val bundle = Bundle().apply { putString("in", "bundle") }
        app.startAppActivity(SettingActivity::class.java,
            "s" to "v", "l" to 5L, "d" to 1.5, "f" to 2.5f, "i" to 3, "sh" to 4.toShort(), "b" to 6.toByte(),
            "c" to 'x', "z" to true, "bu" to bundle, "se" to arrayListOf(7), "p" to Point(1, 2), "" to "skip", "n" to null)
        // Takes the Intent the activity asked to start; Robolectric records it without launching
        // anything.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, intent.component!!.className)
        // The exact key set shows that the empty key and the null value added nothing, while every
        // other pair did.
        assertEquals(setOf("s", "l", "d", "f", "i", "sh", "b", "c", "z", "bu", "se", "p"), intent.extras!!.keySet())
        assertEquals("v", intent.getStringExtra("s"))
        assertEquals(5L, intent.getLongExtra("l", 0))
        assertEquals(1.5, intent.getDoubleExtra("d", 0.0), 0.0)
        assertEquals(2.5f, intent.getFloatExtra("f", 0f), 0f)
        assertEquals(3, intent.getIntExtra("i", 0))
        // Short and Byte must arrive as themselves: a typed getter would return 0 here if the
        // value had been widened to Int.
        assertEquals(4.toShort(), intent.getShortExtra("sh", 0))
        assertEquals(6.toByte(), intent.getByteExtra("b", 0))
        assertEquals('x', intent.getCharExtra("c", ' '))
        assertEquals(true, intent.getBooleanExtra("z", false))
        assertEquals("bundle", intent.getBundleExtra("bu")!!.getString("in"))
        // The ArrayList goes in as a Serializable and compares equal by content.
        assertEquals(arrayListOf(7), intent.getSerializableExtra("se"))
        // Point is Parcelable, so it is stored and read as a parcelable extra.
        assertEquals(Point(1, 2), intent.getParcelableExtra<Point>("p"))
    }
}
