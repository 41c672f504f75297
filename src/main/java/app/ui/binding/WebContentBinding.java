/*
 * Binds a back icon, a page title and a WebView from the activity_webview layout under a
 * LinearLayout root. The one-argument inflate passes no parent; the other inflates, optionally
 * attaches, and calls bind. bind checks four ids in order, including page_card, which it requires
 * but does not store. Any missing id ends in an exception naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvadex.wificonnectorewqb.R;

public final class WebContentBinding {
    public final LinearLayout rootView;

    public final ImageView imageView;

    public final TextView textView;

    public final WebView webView;

    /**
     * frameLayout is only required to be non-null; no field holds it, so page_card is reached
     * through rootView if needed.
     */
    public WebContentBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imageView, @NonNull TextView textView, @NonNull FrameLayout frameLayout,
            @NonNull WebView webView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.textView = textView;
                this.webView = webView;
    }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

    @NonNull
    public static WebContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching so the optional addView below is the only place the root
        // joins the parent.
        View root = inflater.inflate(R.layout.activity_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WebContentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
        // back and page_card are the same R.id names ListPageBinding uses. findViewById searches
        // only the given root, so each binding resolves them within its own layout.
        id = R.id.back;
        ImageView imageView = rootView.findViewById(id);
        if (imageView == null) {
            break missingId;
        }
        id = R.id.page_title;
        TextView textView = rootView.findViewById(id);
        if (textView == null) {
            break missingId;
        }
        id = R.id.page_card;
        FrameLayout frameLayout = rootView.findViewById(id);
        if (frameLayout == null) {
            break missingId;
        }
        id = R.id.web_view;
        // The view under web_view must be a WebView; any other type fails the implicit cast from
        // findViewById before the null check.
        WebView webView = rootView.findViewById(id);
        if (webView == null) {
            break missingId;
        }
        // The root cast requires a LinearLayout, and the frame layout is passed only to satisfy
        // the constructor.
        return new WebContentBinding((LinearLayout) rootView, imageView, textView, frameLayout, webView);
        }
        // The message names the first missing id. If page_title is absent, the back lookup
        // succeeded, id holds page_title, and its resource name ends the text.
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
  }
}
