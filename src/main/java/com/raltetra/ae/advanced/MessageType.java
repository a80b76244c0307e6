package com.raltetra.ae.advanced;

/**
 * Kinds of user message. PanelBase.showToast takes an int code rather than these values.
 */
public enum MessageType {
    ERROR,
    INFO
}
