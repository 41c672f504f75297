/*
 * Keeps whether the privacy terms were accepted as the boolean "privacy" in the "setting"
 * preferences file, through PrefStore. Acceptance only goes one way, since nothing here stores
 * false.
 */
package app.data.prefs

import java.io.BufferedReader
import java.io.FileReader

object PrivacyPrefs : PrefStore("setting") {
    fun isPrivacyAccepted(): Boolean {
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
        // A missing key or an unavailable context reads as false, so the terms count as not
        // accepted until acceptPrivacy has run.
        return getBooleanValue("privacy", false)
    }

    fun acceptPrivacy() {
        // SharedPreferences updates its in-memory values before apply() writes to disk, so a later
        // isPrivacyAccepted in the same process already sees true.
        putValue("privacy", true)
    }
}
