/*
 * Checks PrefStore under Robolectric: values written by putValue come back through its String and
 * Boolean getters, and Int, Long and Float values land in the named SharedPreferences file under
 * their own types.
 */
package app.data.prefs

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrefStoreTest {

    /** putValue writes each type as itself into the named file (others as text); reads fall back to defaults. */
    @Test
    fun valuesReadBackByType() {
        val store = PrefStore("store")
        assertEquals("dflt", store.getStringValue("s", "dflt"))
        assertTrue(store.getBooleanValue("z", true))
        store.putValue("s", "v")
        store.putValue("z", false)
        store.putValue("i", 3)
        store.putValue("l", 4L)
        store.putValue("f", 1.5f)
        store.putValue("d", 2.5)
        assertEquals("v", store.getStringValue("s"))
        assertFalse(store.getBooleanValue("z", true))
        // The Double 2.5 was stored as text, so getStringValue returns "2.5".
        assertEquals("2.5", store.getStringValue("d"))
        // Opens the same file directly, because the getters used here read only String and Boolean
        // and could not show the stored type.
        val file = RuntimeEnvironment.getApplication().getSharedPreferences("store", Context.MODE_PRIVATE)
        assertEquals(3, file.getInt("i", 0))
        assertEquals(4L, file.getLong("l", 0))
        assertEquals(1.5f, file.getFloat("f", 0f), 0f)
    }
}
