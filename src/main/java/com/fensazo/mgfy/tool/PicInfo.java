package com.fensazo.mgfy.tool;

/**
 * A picture to upload: its object name in the bucket and the local file it comes from.
 */
public class PicInfo {
    /**
     * name is the object key, so two pictures with the same name overwrite each other in the
     * bucket.
     */
    private String name;
    private String path;

    public PicInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
