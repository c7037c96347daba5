package com.rentatix.sinan.entity;

/**
 * A reason tag under a service-survey rate; checked marks the user's choice.
 */
public class OptionTag {

    private String tagGuid;

    private String tagName;

    private boolean isChecked;

    public String getTagGuid() {
        return tagGuid;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
