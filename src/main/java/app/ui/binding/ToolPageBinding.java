/*
 * Binds the children of the activity_wifi_detail layout under a ConstraintLayout root: a button, a
 * back icon, row containers and the text views paired with them. inflate creates the layout,
 * optionally adds it to a parent, and passes the root to bind. bind looks up twenty-six ids in a
 * fixed order, stopping at the first one that is missing and throwing with its resource name. The
 * constructor receives all twenty-six views but keeps twenty of them as final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvadex.wificonnectorewqb.R;

public final class ToolPageBinding {
    public final ConstraintLayout rootView;

    /**
     * Found under wifi_detail_see_password, the first id bind checks.
     */
    public final Button seePassword;

    /**
     * imageView is the view found under wifi_detail_back.
     */
    public final ImageView imageView;

    /**
     * The LinearLayout fields are row containers. Each matching Tv field is looked up separately
     * by its own id from the whole root, not read from inside its row.
     */
    public final LinearLayout wifiDetailConnect;

    public final LinearLayout wifiDetailDisconnect;

    public final LinearLayout wifiDetailDns1;

    public final TextView wifiDetailDns1Tv;

    public final LinearLayout wifiDetailDns2;

    public final TextView wifiDetailDns2Tv;

    public final LinearLayout wifiDetailForget;

    public final TextView wifiDetailGatewayTv;

    public final LinearLayout wifiDetailIp;

    public final TextView wifiDetailIpTv;

    public final TextView wifiDetailMacTv;

    public final TextView wifiDetailPasswordDetailTv;

    public final TextView wifiDetailSubnetMaskTv;

    public final TextView wifiDetailTitle;

    public final TextView wifiDetailWifiConnectTimesTv;

    public final LinearLayout wifiDetailWifiDevices;

    public final TextView wifiDetailWifiDevicesTv;

    public final TextView wifiDetailWifiSignalStrengthTv;

    /**
     * The wifiDetailHeader, wifiDetailGateway, wifiDetailMac, wifiDetailSubnetMask, wifiDetailCard
     * and wifiDetailWifiSignalStrength arguments are required non-null, but no field keeps them.
     * Those views are reachable only through rootView.
     */
    public ToolPageBinding(@NonNull ConstraintLayout rootView, @NonNull Button seePassword,
            @NonNull ImageView imageView, @NonNull LinearLayout wifiDetailHeader,
            @NonNull LinearLayout wifiDetailConnect, @NonNull LinearLayout wifiDetailDisconnect,
            @NonNull LinearLayout wifiDetailDns1, @NonNull TextView wifiDetailDns1Tv,
            @NonNull LinearLayout wifiDetailDns2, @NonNull TextView wifiDetailDns2Tv,
            @NonNull LinearLayout wifiDetailForget, @NonNull LinearLayout wifiDetailGateway,
            @NonNull TextView wifiDetailGatewayTv, @NonNull LinearLayout wifiDetailIp,
            @NonNull TextView wifiDetailIpTv, @NonNull LinearLayout wifiDetailMac,
            @NonNull TextView wifiDetailMacTv, @NonNull TextView wifiDetailPasswordDetailTv,
            @NonNull LinearLayout wifiDetailSubnetMask, @NonNull TextView wifiDetailSubnetMaskTv,
            @NonNull TextView wifiDetailTitle, @NonNull FrameLayout wifiDetailCard,
            @NonNull TextView wifiDetailWifiConnectTimesTv, @NonNull LinearLayout wifiDetailWifiDevices,
            @NonNull TextView wifiDetailWifiDevicesTv, @NonNull LinearLayout wifiDetailWifiSignalStrength,
            @NonNull TextView wifiDetailWifiSignalStrengthTv) {
        this.rootView = rootView;
        this.seePassword = seePassword;
        this.imageView = imageView;
        this.wifiDetailConnect = wifiDetailConnect;
        this.wifiDetailDisconnect = wifiDetailDisconnect;
        this.wifiDetailDns1 = wifiDetailDns1;
        this.wifiDetailDns1Tv = wifiDetailDns1Tv;
        this.wifiDetailDns2 = wifiDetailDns2;
        this.wifiDetailDns2Tv = wifiDetailDns2Tv;
        this.wifiDetailForget = wifiDetailForget;
        this.wifiDetailGatewayTv = wifiDetailGatewayTv;
        this.wifiDetailIp = wifiDetailIp;
        this.wifiDetailIpTv = wifiDetailIpTv;
        this.wifiDetailMacTv = wifiDetailMacTv;
        this.wifiDetailPasswordDetailTv = wifiDetailPasswordDetailTv;
        this.wifiDetailSubnetMaskTv = wifiDetailSubnetMaskTv;
        this.wifiDetailTitle = wifiDetailTitle;
        this.wifiDetailWifiConnectTimesTv = wifiDetailWifiConnectTimesTv;
        this.wifiDetailWifiDevices = wifiDetailWifiDevices;
        this.wifiDetailWifiDevicesTv = wifiDetailWifiDevicesTv;
        this.wifiDetailWifiSignalStrengthTv = wifiDetailWifiSignalStrengthTv;
    }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

    @NonNull
    public static ToolPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout parameters here; addView attaches the root afterwards
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_wifi_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolPageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
        // id is overwritten before every lookup, so after any break it names exactly the view that
        // was not found.
        id = R.id.wifi_detail_see_password;
        Button seePassword = rootView.findViewById(id);
        if (seePassword == null) {
            break missingId;
        }
        id = R.id.wifi_detail_back;
        ImageView imageView = rootView.findViewById(id);
        if (imageView == null) {
            break missingId;
        }
        // The header row must exist even though the binding drops it afterwards. A layout without
        // wifi_detail_header fails bind with this id.
        id = R.id.wifi_detail_header;
        LinearLayout wifiDetailHeader = rootView.findViewById(id);
        if (wifiDetailHeader == null) {
            break missingId;
        }
        id = R.id.wifi_detail_connect;
        LinearLayout wifiDetailConnect = rootView.findViewById(id);
        if (wifiDetailConnect == null) {
            break missingId;
        }
        id = R.id.wifi_detail_disconnect;
        LinearLayout wifiDetailDisconnect = rootView.findViewById(id);
        if (wifiDetailDisconnect == null) {
            break missingId;
        }
        // Rows and their value texts are checked as row-then-text pairs. A missing dns1_tv is
        // reported only after wifi_detail_dns1 itself was found.
        id = R.id.wifi_detail_dns1;
        LinearLayout wifiDetailDns1 = rootView.findViewById(id);
        if (wifiDetailDns1 == null) {
            break missingId;
        }
        id = R.id.wifi_detail_dns1_tv;
        TextView wifiDetailDns1Tv = rootView.findViewById(id);
        if (wifiDetailDns1Tv == null) {
            break missingId;
        }
        id = R.id.wifi_detail_dns2;
        LinearLayout wifiDetailDns2 = rootView.findViewById(id);
        if (wifiDetailDns2 == null) {
            break missingId;
        }
        id = R.id.wifi_detail_dns2_tv;
        TextView wifiDetailDns2Tv = rootView.findViewById(id);
        if (wifiDetailDns2Tv == null) {
            break missingId;
        }
        id = R.id.wifi_detail_forget;
        LinearLayout wifiDetailForget = rootView.findViewById(id);
        if (wifiDetailForget == null) {
            break missingId;
        }
        // The gateway row is also required here yet not stored; only wifiDetailGatewayTv survives
        // into the binding.
        id = R.id.wifi_detail_gateway;
        LinearLayout wifiDetailGateway = rootView.findViewById(id);
        if (wifiDetailGateway == null) {
            break missingId;
        }
        id = R.id.wifi_detail_gateway_tv;
        TextView wifiDetailGatewayTv = rootView.findViewById(id);
        if (wifiDetailGatewayTv == null) {
            break missingId;
        }
        id = R.id.wifi_detail_ip;
        LinearLayout wifiDetailIp = rootView.findViewById(id);
        if (wifiDetailIp == null) {
            break missingId;
        }
        id = R.id.wifi_detail_ip_tv;
        TextView wifiDetailIpTv = rootView.findViewById(id);
        if (wifiDetailIpTv == null) {
            break missingId;
        }
        id = R.id.wifi_detail_mac;
        LinearLayout wifiDetailMac = rootView.findViewById(id);
        if (wifiDetailMac == null) {
            break missingId;
        }
        id = R.id.wifi_detail_mac_tv;
        TextView wifiDetailMacTv = rootView.findViewById(id);
        if (wifiDetailMacTv == null) {
            break missingId;
        }
        // The password detail text has no container row checked before it, unlike the DNS, IP, MAC
        // and subnet mask values.
        id = R.id.wifi_detail_password_detail_tv;
        TextView wifiDetailPasswordDetailTv = rootView.findViewById(id);
        if (wifiDetailPasswordDetailTv == null) {
            break missingId;
        }
        id = R.id.wifi_detail_subnet_mask;
        LinearLayout wifiDetailSubnetMask = rootView.findViewById(id);
        if (wifiDetailSubnetMask == null) {
            break missingId;
        }
        id = R.id.wifi_detail_subnet_mask_tv;
        TextView wifiDetailSubnetMaskTv = rootView.findViewById(id);
        if (wifiDetailSubnetMaskTv == null) {
            break missingId;
        }
        id = R.id.wifi_detail_title;
        TextView wifiDetailTitle = rootView.findViewById(id);
        if (wifiDetailTitle == null) {
            break missingId;
        }
        // findViewById is generic, so assigning to FrameLayout inserts a cast. A different view
        // type under wifi_detail_card throws ClassCastException here rather than reaching the null
        // check.
        id = R.id.wifi_detail_card;
        FrameLayout wifiDetailCard = rootView.findViewById(id);
        if (wifiDetailCard == null) {
            break missingId;
        }
        id = R.id.wifi_detail_wifi_connect_times_tv;
        TextView wifiDetailWifiConnectTimesTv = rootView.findViewById(id);
        if (wifiDetailWifiConnectTimesTv == null) {
            break missingId;
        }
        id = R.id.wifi_detail_wifi_devices;
        LinearLayout wifiDetailWifiDevices = rootView.findViewById(id);
        if (wifiDetailWifiDevices == null) {
            break missingId;
        }
        id = R.id.wifi_detail_wifi_devices_tv;
        TextView wifiDetailWifiDevicesTv = rootView.findViewById(id);
        if (wifiDetailWifiDevicesTv == null) {
            break missingId;
        }
        id = R.id.wifi_detail_wifi_signal_strength;
        LinearLayout wifiDetailWifiSignalStrength = rootView.findViewById(id);
        if (wifiDetailWifiSignalStrength == null) {
            break missingId;
        }
        // This is the last lookup. Reaching the constructor call means all twenty-six ids resolved
        // to non-null views of the declared types.
        id = R.id.wifi_detail_wifi_signal_strength_tv;
        TextView wifiDetailWifiSignalStrengthTv = rootView.findViewById(id);
        if (wifiDetailWifiSignalStrengthTv == null) {
            break missingId;
        }
        // Arguments are passed in the constructor's parameter order, and the root cast requires
        // the inflated root to be a ConstraintLayout.
        return new ToolPageBinding((ConstraintLayout) rootView, seePassword, imageView, wifiDetailHeader,
            wifiDetailConnect, wifiDetailDisconnect, wifiDetailDns1, wifiDetailDns1Tv, wifiDetailDns2, wifiDetailDns2Tv,
            wifiDetailForget, wifiDetailGateway, wifiDetailGatewayTv, wifiDetailIp, wifiDetailIpTv, wifiDetailMac,
            wifiDetailMacTv, wifiDetailPasswordDetailTv, wifiDetailSubnetMask, wifiDetailSubnetMaskTv, wifiDetailTitle, wifiDetailCard, wifiDetailWifiConnectTimesTv,
            wifiDetailWifiDevices, wifiDetailWifiDevicesTv, wifiDetailWifiSignalStrength, wifiDetailWifiSignalStrengthTv);
        }
        // If wifi_detail_mac_tv were missing, every earlier lookup would have succeeded, id would
        // hold that id, and the message would end with its full resource name.
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
  }
}
