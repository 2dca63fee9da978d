package standin.host;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host side of the Robolectric run: the app targets SDK 28, where a text toast still carries its
 * own view (a LinearLayout holding the android.R.id.message TextView) that the app styles. Robolectric's
 * toast has none, so the host gives text toasts that view.
 */
@Implements(Toast.class)
public class ShadowLegacyToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text == null ? "" : text, duration);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(text);
        layout.addView(message);
        toast.setView(layout);
        return toast;
    }

    @Implementation
    protected static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    @Implementation
    @Override
    protected void setText(int resId) {
        setText(org.robolectric.RuntimeEnvironment.getApplication().getText(resId));
    }

    @Implementation
    @Override
    protected void setText(CharSequence s) {
        super.setText(s);
        View v = getView();
        if (v != null && v.findViewById(android.R.id.message) != null) {
            ((TextView) v.findViewById(android.R.id.message)).setText(s);
        }
    }
}
