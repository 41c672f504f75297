/*
 * Sends the user to the system's app-details screen for this package, addressed by a package: URI
 * built from the activity's own package name.
 */
package wifikit.common.core.wifi

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object PermissionSettings {
    // Opens the app's page in the system settings, where its permissions can be granted.
    fun open(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}
