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

/**
 * Typed view holder for the tool page layout. Building it through bind fails fast if any looked-up
 * view is absent.
 */
public final class ToolPageBinding {
    public final ConstraintLayout rootView;

    public final Button button;

    public final ImageView imageView;

    public final LinearLayout containerTwo;

    public final LinearLayout containerThree;

    public final LinearLayout containerFour;

    public final TextView labelOne;

    public final LinearLayout containerFive;

    public final TextView labelTwo;

    public final LinearLayout containerSix;

    public final TextView labelThree;

    public final LinearLayout containerEight;

    public final TextView labelFour;

    public final TextView labelFive;

    public final TextView labelSix;

    public final TextView labelSeven;

    public final TextView labelEight;

    public final TextView labelNine;

    public final LinearLayout containerEleven;

    public final TextView labelTen;

    public final TextView labelEleven;

    public ToolPageBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
            @NonNull ImageView imageView, @NonNull LinearLayout containerOne,
            @NonNull LinearLayout containerTwo, @NonNull LinearLayout containerThree,
            @NonNull LinearLayout containerFour, @NonNull TextView labelOne,
            @NonNull LinearLayout containerFive, @NonNull TextView labelTwo,
            @NonNull LinearLayout containerSix, @NonNull LinearLayout containerSeven,
            @NonNull TextView labelThree, @NonNull LinearLayout containerEight,
            @NonNull TextView labelFour, @NonNull LinearLayout containerNine,
            @NonNull TextView labelFive, @NonNull TextView labelSix,
            @NonNull LinearLayout containerTen, @NonNull TextView labelSeven,
            @NonNull TextView labelEight, @NonNull FrameLayout frameLayout,
            @NonNull TextView labelNine, @NonNull LinearLayout containerEleven,
            @NonNull TextView labelTen, @NonNull LinearLayout containerTwelve,
            @NonNull TextView labelEleven) {
        // Fields are final and set only here, so a binding never switches to other views after
        // construction.
        this.rootView = rootView;
        this.button = button;
        this.imageView = imageView;
        this.containerTwo = containerTwo;
        this.containerThree = containerThree;
        this.containerFour = containerFour;
        this.labelOne = labelOne;
        this.containerFive = containerFive;
        this.labelTwo = labelTwo;
        this.containerSix = containerSix;
        this.labelThree = labelThree;
        this.containerEight = containerEight;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.labelSeven = labelSeven;
        this.labelEight = labelEight;
        this.labelNine = labelNine;
        this.containerEleven = containerEleven;
        this.labelTen = labelTen;
        this.labelEleven = labelEleven;
    }

  /**
   * Returns the view that was passed to bind, typed as the layout's root class.
   */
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
        // Inflating against parent without attaching returns the layout's own root, which bind
        // casts to ConstraintLayout. Attaching here would hand bind the parent instead.
        View root = inflater.inflate(2131492897, parent, false);
        // A null parent with attachToParent true throws on addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolPageBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it names exactly the view that
        // was not found.
        int id;
        // Lookups run in this order and stop at the first missing view. If several are absent,
        // only the earliest one is reported.
        missingId: {
        id = 2131296571;
        // findViewById searches rootView and all its descendants, so a view with this id anywhere
        // in the tree passes the check.
        Button button = rootView.findViewById(id);
        if (button == null) {
            break missingId;
        }
        id = 2131296664;
        ImageView imageView = rootView.findViewById(id);
        if (imageView == null) {
            break missingId;
        }
        id = 2131296665;
        LinearLayout linearLayout1 = rootView.findViewById(id);
        if (linearLayout1 == null) {
            break missingId;
        }
        id = 2131296666;
        LinearLayout linearLayout2 = rootView.findViewById(id);
        if (linearLayout2 == null) {
            break missingId;
        }
        id = 2131296667;
        LinearLayout linearLayout3 = rootView.findViewById(id);
        if (linearLayout3 == null) {
            break missingId;
        }
        id = 2131296668;
        LinearLayout linearLayout4 = rootView.findViewById(id);
        if (linearLayout4 == null) {
            break missingId;
        }
        id = 2131296669;
        TextView textView1 = rootView.findViewById(id);
        if (textView1 == null) {
            break missingId;
        }
        id = 2131296670;
        LinearLayout linearLayout5 = rootView.findViewById(id);
        if (linearLayout5 == null) {
            break missingId;
        }
        id = 2131296671;
        TextView textView2 = rootView.findViewById(id);
        if (textView2 == null) {
            break missingId;
        }
        id = 2131296672;
        LinearLayout linearLayout6 = rootView.findViewById(id);
        if (linearLayout6 == null) {
            break missingId;
        }
        id = 2131296673;
        LinearLayout linearLayout7 = rootView.findViewById(id);
        if (linearLayout7 == null) {
            break missingId;
        }
        id = 2131296674;
        TextView textView3 = rootView.findViewById(id);
        if (textView3 == null) {
            break missingId;
        }
        id = 2131296675;
        LinearLayout linearLayout8 = rootView.findViewById(id);
        if (linearLayout8 == null) {
            break missingId;
        }
        id = 2131296676;
        TextView textView4 = rootView.findViewById(id);
        if (textView4 == null) {
            break missingId;
        }
        id = 2131296677;
        LinearLayout linearLayout9 = rootView.findViewById(id);
        if (linearLayout9 == null) {
            break missingId;
        }
        id = 2131296678;
        TextView textView5 = rootView.findViewById(id);
        if (textView5 == null) {
            break missingId;
        }
        id = 2131296679;
        TextView textView6 = rootView.findViewById(id);
        if (textView6 == null) {
            break missingId;
        }
        id = 2131296680;
        LinearLayout linearLayout10 = rootView.findViewById(id);
        if (linearLayout10 == null) {
            break missingId;
        }
        id = 2131296681;
        TextView textView7 = rootView.findViewById(id);
        if (textView7 == null) {
            break missingId;
        }
        id = 2131296682;
        TextView textView8 = rootView.findViewById(id);
        if (textView8 == null) {
            break missingId;
        }
        id = 2131296683;
        FrameLayout frameLayout = rootView.findViewById(id);
        if (frameLayout == null) {
            break missingId;
        }
        id = 2131296684;
        TextView textView9 = rootView.findViewById(id);
        if (textView9 == null) {
            break missingId;
        }
        id = 2131296685;
        LinearLayout linearLayout11 = rootView.findViewById(id);
        if (linearLayout11 == null) {
            break missingId;
        }
        id = 2131296686;
        TextView textView10 = rootView.findViewById(id);
        if (textView10 == null) {
            break missingId;
        }
        id = 2131296687;
        LinearLayout linearLayout12 = rootView.findViewById(id);
        if (linearLayout12 == null) {
            break missingId;
        }
        id = 2131296688;
        TextView textView11 = rootView.findViewById(id);
        if (textView11 == null) {
            break missingId;
        }
        // Many arguments share a type, so swapping two LinearLayouts or TextViews still compiles
        // but binds the wrong views. Keep this order in step with the constructor parameters. The
        // cast throws ClassCastException, not the missing-view error, if the root is not a
        // ConstraintLayout.
        return new ToolPageBinding((ConstraintLayout) rootView, button, imageView, linearLayout1,
            linearLayout2, linearLayout3, linearLayout4, textView1, linearLayout5, textView2,
            linearLayout6, linearLayout7, textView3, linearLayout8, textView4, linearLayout9,
            textView5, textView6, linearLayout10, textView7, textView8, frameLayout, textView9,
            linearLayout11, textView10, linearLayout12, textView11);
        }
        // getResourceName throws Resources.NotFoundException if the id has no resource entry, and
        // that would replace the intended message.
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
  }
}
