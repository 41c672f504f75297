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
 * Typed view holder for one row of the security check.
 */
public final class CheckItemBinding {
    public final LinearLayout rootView;

    public final TextView itemCheckText;

    public final ImageView itemCheckIcon;

    public CheckItemBinding(@NonNull LinearLayout rootView, @NonNull TextView itemCheckText, @NonNull ImageView itemCheckIcon) {
        this.rootView = rootView;
        this.itemCheckText = itemCheckText;
        this.itemCheckIcon = itemCheckIcon;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CheckItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_check, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CheckItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
        id = R.id.item_check_text;
        TextView itemCheckText = rootView.findViewById(id);
        if (itemCheckText == null) {
            break missingId;
        }
        id = R.id.item_check_icon;
        ImageView itemCheckIcon = rootView.findViewById(id);
        if (itemCheckIcon == null) {
            break missingId;
        }
        return new CheckItemBinding((LinearLayout) rootView, itemCheckText, itemCheckIcon);
        }
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
