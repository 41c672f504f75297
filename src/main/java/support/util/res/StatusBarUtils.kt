package support.util.res

import android.content.Context
import androidx.core.content.ContextCompat

object StatusBarUtils {
    fun resolveColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
