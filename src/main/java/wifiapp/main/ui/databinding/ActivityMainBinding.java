package wifiapp.main.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvadex.wificonnectorewqb.R;

/**
 * Typed view holder for the home screen, whose root is the drawer layout.
 */
public final class ActivityMainBinding {
    public final DrawerLayout rootView;

    public final DrawerLayout drawerLayout;

    public final ImageView refreshIcon;

    public final TextView settingsButton;

    public final TextView wifiCheckButton;

    public final TextView wifiDetailButton;

    public final TextView speedTestButton;

    public final ImageView menuButton;

    public final ImageView closeMenuButton;

    public final TextView rescanButton;

    public final TextView scanButton;

    public final RecyclerView recyclerView;

    public final LinearLayout statueNoLocationPermissionLayout;

    public final LinearLayout statueWifiNotEnable;

    public final TextView wifiSsid;

    public final ImageView wifiIcon;

    public ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull ImageView refreshIcon, @NonNull TextView settingsButton, @NonNull TextView wifiCheckButton, @NonNull TextView wifiDetailButton, @NonNull TextView speedTestButton, @NonNull ImageView menuButton, @NonNull ImageView closeMenuButton, @NonNull TextView rescanButton, @NonNull TextView scanButton, @NonNull RecyclerView recyclerView, @NonNull LinearLayout statueNoLocationPermissionLayout, @NonNull LinearLayout statueWifiNotEnable, @NonNull TextView wifiSsid, @NonNull ImageView wifiIcon) {
        this.rootView = rootView;
        this.drawerLayout = rootView;
        this.refreshIcon = refreshIcon;
        this.settingsButton = settingsButton;
        this.wifiCheckButton = wifiCheckButton;
        this.wifiDetailButton = wifiDetailButton;
        this.speedTestButton = speedTestButton;
        this.menuButton = menuButton;
        this.closeMenuButton = closeMenuButton;
        this.rescanButton = rescanButton;
        this.scanButton = scanButton;
        this.recyclerView = recyclerView;
        this.statueNoLocationPermissionLayout = statueNoLocationPermissionLayout;
        this.statueWifiNotEnable = statueWifiNotEnable;
        this.wifiSsid = wifiSsid;
        this.wifiIcon = wifiIcon;
    }

    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
        id = R.id.refresh_icon;
        ImageView refreshIcon = rootView.findViewById(id);
        if (refreshIcon == null) {
            break missingId;
        }
        id = R.id.settings_button;
        TextView settingsButton = rootView.findViewById(id);
        if (settingsButton == null) {
            break missingId;
        }
        id = R.id.wifi_check_button;
        TextView wifiCheckButton = rootView.findViewById(id);
        if (wifiCheckButton == null) {
            break missingId;
        }
        id = R.id.wifi_detail_button;
        TextView wifiDetailButton = rootView.findViewById(id);
        if (wifiDetailButton == null) {
            break missingId;
        }
        id = R.id.speed_test_button;
        TextView speedTestButton = rootView.findViewById(id);
        if (speedTestButton == null) {
            break missingId;
        }
        id = R.id.menu_button;
        ImageView menuButton = rootView.findViewById(id);
        if (menuButton == null) {
            break missingId;
        }
        id = R.id.close_menu_button;
        ImageView closeMenuButton = rootView.findViewById(id);
        if (closeMenuButton == null) {
            break missingId;
        }
        id = R.id.rescan_button;
        TextView rescanButton = rootView.findViewById(id);
        if (rescanButton == null) {
            break missingId;
        }
        id = R.id.scan_button;
        TextView scanButton = rootView.findViewById(id);
        if (scanButton == null) {
            break missingId;
        }
        id = R.id.recycler_view;
        RecyclerView recyclerView = rootView.findViewById(id);
        if (recyclerView == null) {
            break missingId;
        }
        id = R.id.statue_no_location_permission_layout;
        LinearLayout statueNoLocationPermissionLayout = rootView.findViewById(id);
        if (statueNoLocationPermissionLayout == null) {
            break missingId;
        }
        id = R.id.statue_wifi_not_enable;
        LinearLayout statueWifiNotEnable = rootView.findViewById(id);
        if (statueWifiNotEnable == null) {
            break missingId;
        }
        id = R.id.wifi_ssid;
        TextView wifiSsid = rootView.findViewById(id);
        if (wifiSsid == null) {
            break missingId;
        }
        id = R.id.wifi_icon;
        ImageView wifiIcon = rootView.findViewById(id);
        if (wifiIcon == null) {
            break missingId;
        }
        return new ActivityMainBinding((DrawerLayout) rootView, refreshIcon, settingsButton, wifiCheckButton, wifiDetailButton, speedTestButton, menuButton, closeMenuButton, rescanButton, scanButton, recyclerView, statueNoLocationPermissionLayout, statueWifiNotEnable, wifiSsid, wifiIcon);
        }
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
