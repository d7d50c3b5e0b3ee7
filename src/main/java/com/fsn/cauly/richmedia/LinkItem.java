package com.fsn.cauly.richmedia;

/**
 * One share or link entry of an ad.
 */
public class LinkItem {
    /**
     * Shown as the text of the link row.
     */
    public String url;

    public LinkItem(String url) {
        this.url = url;
    }
}
