package com.rentatix.sinan.view.useguide.model;

/**
 * One line of a use guide.
 */
public class UseGuideOptionItem {

    private String optionName;

    public String getOptionName() {
        return optionName;
    }
}
