package com.fsn.cauly.blackdragoncore.controls;

/**
 * The MRAID commands an ad page sends, named as the page names them in lower case.
 */
public enum MRAEvent {
    /**
     * Bridge.event finds a constant by upper-casing the page's name, so renaming one drops that
     * command.
     */
    OPEN,
    OPEN_MAP,
    PLAY_AUDIO,
    PLAY_VIDEO,
    CREATE_EVENT,
    SEND_MAIL,
    SEND_SMS,
    MAKE_CALL,
    ETC,
    RESIZE,
    EXPAND,
    RESIZE_CLOSE,
    EXPAND_CLOSE,
    CANCEL
}
