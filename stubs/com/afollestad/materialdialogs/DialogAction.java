// Stand-in for the material dialogs library (served only for the old support library). See README.
package com.afollestad.materialdialogs;

/**
 * Only NEGATIVE here; the library's enum also has POSITIVE and NEUTRAL.
 */
public enum DialogAction {
    NEGATIVE
}
