package com.rentatix.sinan.entity.servicesurvey;

import com.rentatix.sinan.entity.OptionTag;

import java.util.List;

/**
 * One rate of a service survey (its name matches a rate view's name) with its reason tags.
 */
public class ServiceSurveyOption {

    private String optionGuid;

    private String optionName;

    private List<OptionTag> optionTag;

    public String getOptionGuid() {
        return optionGuid;
    }

    public String getOptionName() {
        return optionName;
    }

    public List<OptionTag> getOptionTag() {
        return optionTag;
    }
}
