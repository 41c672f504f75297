/*
 * Gives direct, final references to the children of the password input layout so callers need no
 * repeated lookups. inflate builds the layout, attaches it only on request, and hands the root to
 * bind. bind resolves four ids in a fixed order. It either constructs the binding or throws an
 * exception naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvadex.wificonnectorewqb.R;

public final class InputBarBinding {
    public final FrameLayout rootView;

    public final TextView titleText;

    public final EditText inputField;

    public final ImageView actionIcon;

    public final TextView hintText;

    public InputBarBinding(@NonNull FrameLayout rootView, @NonNull TextView titleText,
            @NonNull EditText inputField, @NonNull ImageView actionIcon,
            @NonNull TextView hintText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.inputField = inputField;
        this.actionIcon = actionIcon;
        this.hintText = hintText;
    }

  @NonNull
  public FrameLayout getRootLayout() {
    return rootView;
  }

    @NonNull
    public static InputBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets it supply layout parameters for the root
        // without adding it; addView below does the attaching only when asked.
        View root = inflater.inflate(R.layout.layout_password_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InputBarBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id being tried, so breaking out leaves the missing one in it. If
        // input_close is absent, the title and field resolve, id stays at input_close, and the
        // message carries that resource name.
        missingId: {
        id = R.id.input_title;
        TextView titleText = rootView.findViewById(id);
        if (titleText == null) {
            break missingId;
        }
        id = R.id.input_password;
        EditText inputField = rootView.findViewById(id);
        if (inputField == null) {
            break missingId;
        }
        id = R.id.input_close;
        ImageView actionIcon = rootView.findViewById(id);
        if (actionIcon == null) {
            break missingId;
        }
        id = R.id.input_confirm;
        TextView hintText = rootView.findViewById(id);
        if (hintText == null) {
            break missingId;
        }
        // The root must be a FrameLayout, otherwise this cast throws ClassCastException instead of
        // the missing-view exception.
        return new InputBarBinding((FrameLayout) rootView, titleText, inputField, actionIcon,
            hintText);
        }
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
  }
}
