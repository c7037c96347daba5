package com.rentatix.sinan.view.problemcheck.model;

/**
 * One answer of a problem check; hasCheck marks the user's choice.
 */
public class OptionItem {

    private String optionGuid;

    private String optionName;

    private boolean hasCheck;

    public String getOptionGuid() {
        return optionGuid;
    }

    public String getOptionName() {
        return optionName;
    }

    public boolean isHasCheck() {
        return hasCheck;
    }

    public void setHasCheck(boolean hasCheck) {
        this.hasCheck = hasCheck;
    }
}
