package com.fsn.cauly.richmedia;

/**
 * Callback invoked by the close, close-text and touch listeners.
 */
public interface ActionListener {
    /* trigger the action. */
    public void onAction();
}
