/*
 * Binds four text views of the summary layout under a FrameLayout root. inflate creates the
 * layout, optionally attaches it to the parent, and passes it to bind. bind resolves the four ids
 * in order and throws on the first that is missing. Only the first three text views are kept as
 * fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvadex.wificonnectorewqb.R;

public final class SummaryBinding {
    public final FrameLayout rootView;

    public final TextView firstText;

    public final TextView secondText;

    public final TextView thirdText;

    /**
     * fourthText is checked to be present by bind but is not stored, so it stays reachable only
     * through rootView.
     */
    public SummaryBinding(@NonNull FrameLayout rootView, @NonNull TextView firstText,
            @NonNull TextView secondText, @NonNull TextView thirdText,
            @NonNull TextView fourthText) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

  @NonNull
  public FrameLayout getRootLayout() {
    return rootView;
  }

    @NonNull
    public static SummaryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_summary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SummaryBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out with id still set to that lookup. If summary_third is
        // missing, the exception names summary_third even though the first two were found.
        missingId: {
        id = R.id.summary_first;
        TextView firstText = rootView.findViewById(id);
        if (firstText == null) {
            break missingId;
        }
        id = R.id.summary_second;
        TextView secondText = rootView.findViewById(id);
        if (secondText == null) {
            break missingId;
        }
        id = R.id.summary_third;
        TextView thirdText = rootView.findViewById(id);
        if (thirdText == null) {
            break missingId;
        }
        id = R.id.summary_fourth;
        TextView fourthText = rootView.findViewById(id);
        if (fourthText == null) {
            break missingId;
        }
        return new SummaryBinding((FrameLayout) rootView, firstText, secondText, thirdText,
            fourthText);
        }
        String missingResourceName = rootView.getResources().getResourceName(id);
        // A missing view surfaces as this exception rather than as a null field, so code holding a
        // binding can use every field without null checks.
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
  }
}
