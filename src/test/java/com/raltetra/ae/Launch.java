/*
 * Drives the app under Robolectric as a user would and reads back what it produced. launcher
 * resets the libraries' static state, starts MainActivity and types text. tap and started turn the
 * intent a screen started into a built activity, and answerDexter carries Dexter's permission
 * round trip through to the result. The other helpers simulate touches and drags, pick a colour,
 * draw a frame, and read results: the inked box, decoded files and background work. The helpers
 * that read a started activity consume it with getNextStartedActivity, so they must be called in
 * the order the app starts screens.
 */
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
public final class Launch {
    private Launch() {
    }

    public static MainActivity launcher(String text) {
        // Runs before setupActivity so that the new activity meets cleared library caches.
        freshProcess();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.mainText)).setText(text);
        return main;
    }

    /**
     * Each test has its own data folder and permissions, as a new install would; a device starts
     * the app in a new process, but here the libraries' static state outlives a test, so it is
     * cleared: FileProvider's cached folders and Dexter's request in progress.
     */
    static void freshProcess() {
        try {
            // Private fields are read by name, so a library that lacks them fails here with
            // AssertionError.
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            java.lang.reflect.Field dexter = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
            dexter.setAccessible(true);
            // Setting Dexter's singleton to null makes the next permission request begin anew.
            dexter.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the button and builds the screen from the intent it started. */
    public static <T extends Activity> T tap(Activity from, int buttonId, Class<T> screen) {
        from.findViewById(buttonId).performClick();
        return started(from, screen);
    }

    /** Builds the screen from the intent that the other one started last. */
    public static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        // Fails with the name of the class that was actually started; when nothing was started,
        // started is null and this line throws NullPointerException.
        if (!screen.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("started " + started.getComponent().getClassName());
        }
        // The screen is built with the started intent, so any extras it carries reach the new
        // screen.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Installs another app whose activity takes the action for the scheme or the MIME type. */
    public static void installApp(String packageName, String action, String scheme, String mimeType) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity class is named packageName + ".Main" and is registered only with the
        // package manager.
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents resolve only to filters with CATEGORY_DEFAULT, so without it the app
        // would never be offered.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A null scheme or type leaves that part out; given both, an intent must match both.
        if (scheme != null) filter.addDataScheme(scheme);
        if (mimeType != null) filter.addDataType(mimeType);
        pm.addIntentFilterForActivity(activity, filter);
    }

    /** A tap at a point of a view: down, then up. */
    public static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Picks a colour in the colour dialog that shows, as a user does: full saturation and
     * brightness, the hue at the given fraction down its bar, then OK.
     */
    public static void pickColor(float hueFraction) {
        // Idling first lets the dialog show and be laid out, so the measured sizes below are not
        // zero.
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        View satVal = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        View hue = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // At the top-right corner of the saturation and brightness square, x = width - 1 gives
        // full saturation and y = 0 gives full brightness.
        touch(satVal, satVal.getMeasuredWidth() - 1, 0);
        // For a bar 200 pixels high, a fraction of 0.5 touches y = 100.
        touch(hue, 1, hue.getMeasuredHeight() * hueFraction);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the OK click posted before the caller reads the result.
        ShadowLooper.idleMainLooper();
    }

    /** Decodes an image file the app wrote. */
    public static android.graphics.Bitmap decode(java.io.File file) throws java.io.IOException {
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Runs the main looper until the condition holds, for work that a background thread does. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 200 tries 25 ms apart, about 5 seconds; one more idle after the loop and a final
        // check that throws "timed out".
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The box around the pixels that differ from the background colour, or null. */
    public static android.graphics.Rect inked(android.graphics.Bitmap bitmap, int background) {
        android.graphics.Rect box = null;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) != background) {
                    // The first differing pixel starts a 1 by 1 box, so (3, 4) gives left 3, top
                    // 4, right 4, bottom 5; later pixels widen it through Rect.union.
                    if (box == null) box = new android.graphics.Rect(x, y, x + 1, y + 1);
                    else box.union(x, y);
                }
            }
        }
        return box;
    }

    /** A finger put down at one point and moved to another, in steps, then lifted. */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Four moves at quarter steps: from (0, 0) to (100, 40) they land at (25, 10), (50, 20),
        // (75, 30) and (100, 40), 20 ms apart, and the up event follows at 100 ms.
        for (int step = 1; step <= 4; step++) {
            float x = fromX + (toX - fromX) * step / 4;
            float y = fromY + (toY - fromY) * step / 4;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * step, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Draws the view once, as the screen would. */
    public static void frame(View view) {
        // Draws into a throwaway bitmap of the view's size; createBitmap rejects a zero width or
        // height, so the view must already be laid out.
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** The first view of the type in the tree, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The root itself is checked first, so asking for View.class returns the root.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Answers the permission request that Dexter started from the screen, as the user does in
     * the system dialog (Dexter asks nothing when the permission is held); the screen is paused
     * meanwhile, as under Dexter's activity on a device.
     */
    public static void answerDexter(Activity from, boolean grant) {
        Intent started = shadowOf(from).getNextStartedActivity();
        // Dexter asks by starting its own activity; anything else started here fails the test.
        if (!com.karumi.dexter.DexterActivity.class.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("started " + started);
        }
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // The screen is paused before DexterActivity is built, in the same order as on a device.
        instrumentation.callActivityOnPause(from);
        Activity dexter = Robolectric.buildActivity(com.karumi.dexter.DexterActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // No request means the permission was already held, so only the pause is undone.
        if (request == null) {
            instrumentation.callActivityOnResume(from);
            ShadowLooper.idleMainLooper();
            return;
        }
        shadowOf(dexter).getNextStartedActivity(); // the system's permission dialog, answered here
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        // Granting in the shadow application before the callback makes later permission checks
        // agree with the granted results.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Every requested permission gets the same answer.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
        // The screen resumes only after the result has been delivered and its posted work has run.
        instrumentation.callActivityOnResume(from);
        ShadowLooper.idleMainLooper();
    }
}
