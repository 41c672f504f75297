package app.wifi.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Runs runnable at once when every permission is held; else asks, and the answer reaches the
     * activity's onRequestPermissionsResult under requestCode.
     */
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int, runnable: () -> Unit) {
        if (hasPermissions(activity, permissions)) {
            runnable()
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }
    }
}
