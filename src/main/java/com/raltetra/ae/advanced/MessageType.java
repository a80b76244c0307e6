package com.raltetra.ae.advanced;

/**
 * Kinds of user message. EditorListeners.showToast takes an int code rather than these values.
 */
public enum MessageType {
    ERROR,
    INFO
}
