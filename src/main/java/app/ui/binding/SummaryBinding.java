package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Typed view holder for a summary layout with four text views, all of them required.
 */
public final class SummaryBinding {
    public final FrameLayout rootView;

    public final TextView firstText;

    public final TextView secondText;

    public final TextView thirdText;

    public SummaryBinding(@NonNull FrameLayout rootView, @NonNull TextView firstText,
            @NonNull TextView secondText, @NonNull TextView thirdText,
            @NonNull TextView thirdText2) {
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
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(2131492917, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SummaryBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
        // Each id is checked in turn. The first one that is absent ends the block and is reported
        // by name.
        id = 2131296390;
        TextView firstTitle = rootView.findViewById(id);
        if (firstTitle == null) {
            break missingId;
        }
        id = 2131296391;
        TextView secondTitle = rootView.findViewById(id);
        if (secondTitle == null) {
            break missingId;
        }
        id = 2131296392;
        TextView thirdText = rootView.findViewById(id);
        if (thirdText == null) {
            break missingId;
        }
        id = 2131296393;
        TextView thirdText1 = rootView.findViewById(id);
        if (thirdText1 == null) {
            break missingId;
        }
        // The view found under the first id is passed as firstText and the second as secondText,
        // so this order decides which field refers to which view.
        return new SummaryBinding((FrameLayout) rootView, firstTitle, secondTitle, thirdText,
            thirdText1);
        }
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
  }
}
