/*
 * A Robolectric shadow for Toast whose makeText builds the usual toast and then attaches a
 * TextView showing the same text, so app code that fetches the toast's view and colours it finds
 * one.
 */
package com.raltetra.ae;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Makes the host behave as Android does for this app's target SDK (23): a text toast has a view,
 * which the app colours. Robolectric's own toasts have none.
 */
@Implements(Toast.class)
public class LegacyToastShadow extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Delegating first keeps ShadowToast's record of the text, which getTextOfLatestToast
        // reads.
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView view = new TextView(context);
        view.setText(text);
        toast.setView(view);
        return toast;
    }
}
