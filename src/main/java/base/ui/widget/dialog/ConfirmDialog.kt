package base.ui.widget.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * A title, a message and two buttons.
 */
class ConfirmDialog(context: Context) : AlertDialog.Builder(context)
