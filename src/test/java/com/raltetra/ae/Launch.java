package com.raltetra.ae;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Starts a screen the way a user does: types on the launcher and taps one of its buttons. */
final class Launch {
    private Launch() {
    }

    static MainActivity launcher(String text) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.mainText)).setText(text);
        return main;
    }

    /** Taps the button and builds the screen from the intent it started. */
    static <T extends Activity> T tap(Activity from, int buttonId, Class<T> screen) {
        from.findViewById(buttonId).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        if (!screen.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("started " + started.getComponent().getClassName());
        }
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Installs another app whose activity takes the action for the scheme or the MIME type. */
    static void installApp(String packageName, String action, String scheme, String mimeType) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) filter.addDataScheme(scheme);
        if (mimeType != null) filter.addDataType(mimeType);
        pm.addIntentFilterForActivity(activity, filter);
    }
}
