/*
 * Binds a back icon, two text views and a RecyclerView from the activity_wifi_check layout, so a
 * screen can fill labels and the list through fields. The one-argument inflate delegates with no
 * parent. The three-argument form inflates, optionally attaches, and calls bind. bind checks five
 * ids in order and throws for the first missing one, reporting its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.R;

public final class ListPageBinding {
    public final LinearLayout rootView;

    public final ImageView imageView;

    public final TextView textView;

    public final TextView titleView;

    public final RecyclerView recyclerView;

    /**
     * frameLayout must be found by bind, but no field keeps it, so the page_card view is reachable
     * only through rootView.
     */
    public ListPageBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imageView, @NonNull FrameLayout frameLayout,
            @NonNull TextView textView, @NonNull TextView titleView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.textView = textView;
        this.titleView = titleView;
        this.recyclerView = recyclerView;
    }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

    @NonNull
    public static ListPageBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, layout attributes on the layout's root that depend on a containing
        // ViewGroup are not turned into layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(com.pelvadex.wificonnectorewqb.R.layout.activity_wifi_check, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListPageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
        id = com.pelvadex.wificonnectorewqb.R.id.back;
        ImageView imageView = rootView.findViewById(id);
        if (imageView == null) {
            break missingId;
        }
        id = com.pelvadex.wificonnectorewqb.R.id.page_card;
        FrameLayout frameLayout = rootView.findViewById(id);
        if (frameLayout == null) {
            break missingId;
        }
        // The text and title ids are read from the imported Lottie R class, while back, page_card
        // and wifi_optimization_rv come from the application's R. Whichever class supplies an id,
        // the view must exist inside this root.
        id = R.id.text;
        TextView textView = rootView.findViewById(id);
        if (textView == null) {
            break missingId;
        }
        id = R.id.title;
        TextView titleView = rootView.findViewById(id);
        if (titleView == null) {
            break missingId;
        }
        id = com.pelvadex.wificonnectorewqb.R.id.wifi_optimization_rv;
        RecyclerView recyclerView = rootView.findViewById(id);
        if (recyclerView == null) {
            break missingId;
        }
        // The inflated root must be a LinearLayout, or the cast throws before a binding is made.
        return new ListPageBinding((LinearLayout) rootView, imageView, frameLayout, textView,
            titleView, recyclerView);
        }
        // getResourceName returns the package, type and entry name. A missing back view gives a
        // name ending in id/back, which is appended to the message.
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
  }
}
