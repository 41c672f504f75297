package module.wifi.ui.connect.dialog

import android.app.Activity
import android.view.ViewGroup
import app.ui.binding.InputBarBinding
import com.useful.featurewifi.bean.WiFiBean

/**
 * Asks for a network's password in a bar laid over viewGroup: titleText shows the SSID,
 * actionIcon closes the bar, hintText confirms and hands the typed password on.
 */
object PasswordDialog {
    fun show(activity: Activity, viewGroup: ViewGroup, bean: WiFiBean, onConfirm: (WiFiBean, String) -> Unit) {
        val binding = InputBarBinding.inflate(activity.layoutInflater, viewGroup, true)
        binding.titleText.text = bean.ssid
        binding.actionIcon.setOnClickListener { viewGroup.removeView(binding.rootLayout) }
        binding.hintText.setOnClickListener {
            viewGroup.removeView(binding.rootLayout)
            onConfirm(bean, binding.inputField.text.toString())
        }
    }
}
