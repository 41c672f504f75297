/*
 * Wraps one named SharedPreferences file, opened in private mode through the application context,
 * with typed reads and a single generic write. Every read and write reopens the file through
 * getPreferences instead of caching it. When the application context is null, reads return the
 * caller's default and writes are dropped without error. Subclasses choose the file by passing its
 * name to the constructor.
 */
package app.data.prefs

import android.content.Context
import android.content.SharedPreferences
import com.pelvadex.wificonnectorewqb.AppApplication
import java.io.BufferedReader
import java.io.FileReader

/**
 * prefsName picks the SharedPreferences file; objects built with the same name share the same
 * stored values.
 */
open class PrefStore(val prefsName: String) {

    fun getBooleanValue(key: String, defaultValue: Boolean): Boolean {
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
        val prefs = getPreferences()
        // A null store falls back to defaultValue through the elvis; a value stored under this key
        // with another type makes getBoolean throw ClassCastException.
        return prefs?.getBoolean(key, defaultValue) ?: defaultValue
    }

    fun getStringValue(key: String, defaultValue: String = ""): String {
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
        val prefs = getPreferences()
        // getString can return null, so the elvis covers both a missing store and a null result,
        // and callers always get a non-null String, "" when no default is given.
        return prefs?.getString(key, defaultValue) ?: defaultValue
    }

    /**
     * Only String, Boolean, Int, Long and Float keep their type; anything else, such as a Double
     * 1.5, is stored as the string "1.5" and must be read back with getStringValue.
     */
    fun putValue(key: String, value: Any) {
        // The first apply is Kotlin's scope function and returns the editor; the trailing apply()
        // saves asynchronously, and a null store skips the whole chain.
        getPreferences()?.edit()?.apply {
            when (value) {
                is String -> putString(key, value)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, value.toString())
            }
        }?.apply()
    }

    fun getPreferences(): SharedPreferences? {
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
        // MODE_PRIVATE restricts the file to this app; the safe call yields null when appContext()
        // has none.
        return AppApplication.appContext()
            ?.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }
}
