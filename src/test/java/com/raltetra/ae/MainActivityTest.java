/*
 * Checks the launcher's text-image button: it must start ImagePrev and leave the typed text as
 * AmharicApp's pending text. The activity is set up directly, without Launch.freshProcess.
 */
package com.raltetra.ae;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void textImageButtonHandsTheTypedTextToImagePrev() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.mainText)).setText("ሰላም");

        main.findViewById(R.id.textImageBtn).performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagePrev.class.getName(), started.getComponent().getClassName());
        assertEquals("ሰላም", AmharicApp.getInstance().getPendingText());
    }
}
