package com.raltetra.ae;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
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

    /** A tap at a point of a view: down, then up. */
    static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Picks a colour in the colour dialog that shows, as a user does: full saturation and
     * brightness, the hue at the given fraction down its bar, then OK.
     */
    static void pickColor(float hueFraction) {
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        View satVal = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        View hue = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        touch(satVal, satVal.getMeasuredWidth() - 1, 0);
        touch(hue, 1, hue.getMeasuredHeight() * hueFraction);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Decodes an image file the app wrote. */
    static android.graphics.Bitmap decode(java.io.File file) throws java.io.IOException {
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Runs the main looper until the condition holds, for work that a background thread does. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The box around the pixels that differ from the background colour, or null. */
    static android.graphics.Rect inked(android.graphics.Bitmap bitmap, int background) {
        android.graphics.Rect box = null;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) != background) {
                    if (box == null) box = new android.graphics.Rect(x, y, x + 1, y + 1);
                    else box.union(x, y);
                }
            }
        }
        return box;
    }
}
