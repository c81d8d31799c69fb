package com.gtdev5.geetolsdk.mylibrary.beans;

/**
 * Stand-in for the geetol SDK's image of a ticket or reply: its object name in the OSS bucket.
 */
public class ImageBean {
    private String path;

    public String getPath() {
        return path;
    }
}
