/*
 * Starts SplashActivity or one of its subclasses from any Context, copying key/value pairs into
 * the Intent as extras. The JvmName lets Java callers reach the function as a static member of
 * ActivityLauncher.
 */
@file:JvmName("ActivityLauncher")

package app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

fun <T : SplashActivity> Context.startAppActivity(clazz: Class<T>, vararg extras: Pair<String, Any?>) {
    val intent = Intent(this, clazz)

    for (extra in extras) {
        val key = extra.first
        val value = extra.second

        // Pairs with an empty key are skipped.
        if (key.isEmpty()) continue

        // String and boxed numbers are also Serializable, so they must be matched first to stay
        // typed extras; null values and any other type are dropped without error.
        when (value) {
            is String -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Short -> intent.putExtra(key, value)
            is Byte -> intent.putExtra(key, value)
            is Char -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
        }

    }
    startActivity(intent)

}
