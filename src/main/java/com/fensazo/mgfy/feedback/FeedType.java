package com.fensazo.mgfy.feedback;

/**
 * One feedback type of the type picker; checked marks the one the feedback is sent with.
 */
public class FeedType {
    private String type;
    /**
     * Nothing here keeps a single type checked. The picker must clear the others when it checks
     * one.
     */
    private boolean checked;

    public FeedType(String type, boolean checked) {
        this.type = type;
        this.checked = checked;
    }

    public String getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
