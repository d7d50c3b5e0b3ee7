/*
 * Holds the title, duration and description common to advertisement content, while each concrete
 * subclass reports through getAdType whether it is MRAID or VIDEO content.
 */
package com.skplanet.tad.content;

/**
 * Base class for advertisement content.
 */
public abstract class Content {

    /**
     * Advertisement type enumeration, possible values:
     *     MRAID
     *     VIDEO
     */
    public static enum  AD_TYPE
    {
        MRAID,
        VIDEO
    }

    private String title;
    private int duration;
    private String description;
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
    	this.title = title;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
    
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Implemented by each concrete subclass to name which of the two ad kinds it is.
     */
    public abstract AD_TYPE getAdType();


}
