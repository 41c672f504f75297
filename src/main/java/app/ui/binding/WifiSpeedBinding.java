/*
 * Binds the activity_speed_test layout under a ConstraintLayout root: two text views, a back icon,
 * a title and the custom WifiSpeedProgressView. bind also requires a FrameLayout and a
 * WifiSpeedBgView, which the constructor accepts but does not keep. inflate inflates the layout,
 * optionally attaches it, and passes it to bind. bind resolves seven ids in order and throws on
 * the first that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvadex.wificonnectorewqb.R;

import c.c.c.speed.view.WifiSpeedBgView;
import c.c.c.speed.view.WifiSpeedProgressView;

public final class WifiSpeedBinding {
    public final ConstraintLayout rootView;

    /**
     * speedAvg is the TextView found under speed_value, and speedMax the one under speed_unit.
     */
    public final TextView speedAvg;

    public final TextView speedMax;

    /**
     * iconView is the view found under speed_back.
     */
    public final ImageView iconView;

    public final TextView wifiSpeedTitle;

    public final WifiSpeedProgressView progressView;

    /**
     * progressFrame and bgView must be present for bind to succeed, but no field stores them;
     * reach them through rootView.
     */
    public WifiSpeedBinding(@NonNull ConstraintLayout rootView, @NonNull TextView speedAvg,
            @NonNull TextView speedMax, @NonNull ImageView iconView,
            @NonNull TextView wifiSpeedTitle, @NonNull FrameLayout progressFrame, @NonNull WifiSpeedBgView bgView,
            @NonNull WifiSpeedProgressView progressView) {
        this.rootView = rootView;
        this.speedAvg = speedAvg;
        this.speedMax = speedMax;
        this.iconView = iconView;
        this.wifiSpeedTitle = wifiSpeedTitle;
        this.progressView = progressView;
    }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

    @NonNull
    public static WifiSpeedBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, so the caller decides where the root
        // goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WifiSpeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, when given, only shapes the root's layout parameters; the explicit addView
        // below performs the attach.
        View root = inflater.inflate(R.layout.activity_speed_test, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WifiSpeedBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
        // id is reassigned before each lookup so that, after a break, it names the view that came
        // back null.
        id = R.id.speed_value;
        TextView speedAvg = rootView.findViewById(id);
        if (speedAvg == null) {
            break missingId;
        }
        id = R.id.speed_unit;
        TextView speedMax = rootView.findViewById(id);
        if (speedMax == null) {
            break missingId;
        }
        id = R.id.speed_back;
        ImageView iconView = rootView.findViewById(id);
        if (iconView == null) {
            break missingId;
        }
        id = R.id.wifi_speed_title;
        TextView wifiSpeedTitle = rootView.findViewById(id);
        if (wifiSpeedTitle == null) {
            break missingId;
        }
        // The dial frame is checked before the two custom views, so a layout missing speed_dial
        // reports that id even if the custom views are also absent.
        id = R.id.speed_dial;
        FrameLayout progressFrame = rootView.findViewById(id);
        if (progressFrame == null) {
            break missingId;
        }
        id = R.id.speed_bg_view;
        // findViewById's result is cast to WifiSpeedBgView on assignment. A different view type
        // under speed_bg_view throws ClassCastException here rather than the missing-view
        // exception.
        WifiSpeedBgView bgView = rootView.findViewById(id);
        if (bgView == null) {
            break missingId;
        }
        id = R.id.speed_progress_view;
        WifiSpeedProgressView progressView = rootView.findViewById(id);
        if (progressView == null) {
            break missingId;
        }
        // All seven lookups succeeded at this point; the root cast requires the inflated root to
        // be a ConstraintLayout.
        return new WifiSpeedBinding((ConstraintLayout) rootView, speedAvg, speedMax, iconView,
            wifiSpeedTitle, progressFrame, bgView, progressView);
        }
        // getResourceName gives package, type and entry. A missing speed_progress_view yields a
        // name ending in id/speed_progress_view, appended to the message.
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
  }
}
