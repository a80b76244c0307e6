/*
 * Tests GeezKeyboard through real touch events on its key buttons, found by their labels, with the
 * launcher's main text field as the default target. Pressing a base key fills altRow with that
 * base's forms, and pressing one of them replaces the base just typed. Each test gets a fresh
 * launcher with empty text from the @Before method.
 */
package com.raltetra.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    private MainActivity main;
    private GeezKeyboard keyboard;
    private EditText field;

    @Before
    public void launcher() {
        main = Launch.launcher("");
        // The keyboard is the first child of the launcher's keyboard container.
        keyboard = (GeezKeyboard) ((ViewGroup) main.findViewById(R.id.keyboardContainer)).getChildAt(0);
        field = main.findViewById(R.id.mainText);
    }

    /**
     * Searches depth first and returns the first Button whose label matches exactly, or null;
     * press then fails on the null.
     */
    private static Button find(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                Button found = find((ViewGroup) child, label);
                if (found != null) return found;
            } else if (child instanceof Button && label.equals(((Button) child).getText().toString())) {
                return (Button) child;
            }
        }
        return null;
    }

    /**
     * Sends down then up at (1, 1) with one timestamp, so the key goes through its touch handling
     * as a finger would.
     */
    private void press(View key) {
        long now = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private void press(String label) {
        press(find(keyboard, label));
    }

    /**
     * Reads the label of the altRow entry at that index.
     */
    private String variant(int index) {
        return ((Button) keyboard.altRow.getChildAt(index)).getText().toString();
    }

    @Test
    public void typesOnTheLauncherFieldWithBaseKeysFormsSpaceBackspaceAndEnter() {
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        press("ሰ");
        press("ለ");
        // A base key puts eight forms in altRow; index 3 is the fourth.
        assertEquals(8, keyboard.altRow.getChildCount());
        assertEquals("ላ", variant(3));
        press(keyboard.altRow.getChildAt(3));
        press("መ");
        press(keyboard.altRow.getChildAt(5));
        // The space key's label is a run of spaces and is matched exactly.
        press("         ");
        press("↩");
        // Expected: the first base, the form at index 3 of the second base, the form at index 5 of
        // the third, a space and a newline.
        assertEquals("ሰላም \n", field.getText().toString());

        // Each backspace removes one character: first the newline, then the space.
        press("←");
        press("←");
        assertEquals("ሰላም", field.getText().toString());
    }

    @Test
    public void aFormReplacesOnlyTheBaseJustTyped() {
        press("ለ");
        press(keyboard.altRow.getChildAt(1));
        press(keyboard.altRow.getChildAt(2));
        // The first form replaces the base; the second form finds no base before the cursor, so it
        // is appended after the first form instead.
        assertEquals("ሉሊ", field.getText().toString());
    }

    @Test
    public void backspaceTakesTheSelectionWithTheLetterBeforeIt() {
        field.setText("ሰላም");
        // Selecting characters 2 to 3 covers the last letter; backspace removes it and the letter
        // before it, leaving one of three.
        field.setSelection(2, 3);
        press("←");
        assertEquals("ሰ", field.getText().toString());

        // With the cursor at 0 there is nothing before it, so backspace leaves the text unchanged.
        field.setSelection(0);
        press("←");
        assertEquals("ሰ", field.getText().toString());
    }

    @Test
    public void fourBasesHaveTheirOwnEighthForm() {
        // Each pair is a base and the form expected at index 7; the message argument names the
        // base when the check fails.
        String[][] bases = {{"ከ", "ኳ"}, {"ቀ", "ቋ"}, {"ገ", "ጓ"}, {"ኀ", "ኋ"}, {"ለ", "ሏ"}};
        for (String[] base : bases) {
            press(base[0]);
            assertEquals(base[0], base[1], variant(7));
        }
    }

    @Test
    public void theLastKeyFillsTheRowWithNumbersThatKeepTheBaseBefore() {
        press("ለ");
        press("0");
        // The last key puts 11 entries in altRow, with the digit 9 at index 9.
        assertEquals(11, keyboard.altRow.getChildCount());
        assertEquals("9", variant(9));
        press(keyboard.altRow.getChildAt(4));
        // A digit is appended after the base instead of replacing it.
        assertEquals("ለ4", field.getText().toString());
    }

    @Test
    public void keysGoToTheLatestTargetAloneAndNoTargetBringsBackTheOwnField() {
        EditText other = new EditText(main);
        // Keys now go to the other field only, not to the launcher field.
        keyboard.setTarget(other);
        press("ለ");
        assertEquals("ለ", other.getText().toString());
        press("\u21d3");
        // After hiding, touching the launcher field no longer shows the keyboard, since that field
        // is no longer its target.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.INVISIBLE, keyboard.getVisibility());

        // Clearing the target shows the keyboard's own inputField, which then receives the keys.
        keyboard.setTarget(null);
        assertEquals(View.VISIBLE, keyboard.inputField.getVisibility());
        press("ሰ");
        assertEquals("ሰ", keyboard.inputField.getText().toString());
    }

    @Test
    public void hideAndTheSystemKeyboardKey() {
        press("\u21d3");
        assertEquals(View.INVISIBLE, keyboard.getVisibility());

        // Touching the target field shows the keyboard again.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, keyboard.getVisibility());

        // The EN key hides this keyboard and asks the system input method to show.
        press("EN");
        assertEquals(View.INVISIBLE, keyboard.getVisibility());
        InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }
}
