package com.fsn.cauly.richmedia;

/**
 * The kind of ad area whose size DisplayUtils gives.
 */
public enum AdKind {
    Banner,
    Interstitial
}
