package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvadex.wificonnectorewqb.R;

/**
 * Typed view holder for one network of the home list.
 */
public final class FreeWifiItemBinding {
    public final LinearLayout rootView;

    public final TextView itemHomeFreeWifiSsid;

    public final TextView itemHomeFreeWifiDesc;

    public final ImageView itemHomeFreeWifiIcon;

    public final ImageView itemHomeFreeWifiMenu;

    public FreeWifiItemBinding(@NonNull LinearLayout rootView, @NonNull TextView itemHomeFreeWifiSsid, @NonNull TextView itemHomeFreeWifiDesc, @NonNull ImageView itemHomeFreeWifiIcon, @NonNull ImageView itemHomeFreeWifiMenu) {
        this.rootView = rootView;
        this.itemHomeFreeWifiSsid = itemHomeFreeWifiSsid;
        this.itemHomeFreeWifiDesc = itemHomeFreeWifiDesc;
        this.itemHomeFreeWifiIcon = itemHomeFreeWifiIcon;
        this.itemHomeFreeWifiMenu = itemHomeFreeWifiMenu;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FreeWifiItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_home_free_wifi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FreeWifiItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
        id = R.id.item_home_free_wifi_ssid;
        TextView itemHomeFreeWifiSsid = rootView.findViewById(id);
        if (itemHomeFreeWifiSsid == null) {
            break missingId;
        }
        id = R.id.item_home_free_wifi_desc;
        TextView itemHomeFreeWifiDesc = rootView.findViewById(id);
        if (itemHomeFreeWifiDesc == null) {
            break missingId;
        }
        id = R.id.item_home_free_wifi_icon;
        ImageView itemHomeFreeWifiIcon = rootView.findViewById(id);
        if (itemHomeFreeWifiIcon == null) {
            break missingId;
        }
        id = R.id.item_home_free_wifi_menu;
        ImageView itemHomeFreeWifiMenu = rootView.findViewById(id);
        if (itemHomeFreeWifiMenu == null) {
            break missingId;
        }
        return new FreeWifiItemBinding((LinearLayout) rootView, itemHomeFreeWifiSsid, itemHomeFreeWifiDesc, itemHomeFreeWifiIcon, itemHomeFreeWifiMenu);
        }
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
