package com.rentatix.sinan.view.useguide.model;

import com.rentatix.sinan.engine.SNTemplateBaseBean;

import java.util.List;

/**
 * operation_guid_template: a title and the guide's lines.
 */
public class SNUseGuideBean extends SNTemplateBaseBean {

    private String title;

    private List<UseGuideOptionItem> optionList;

    public String getTitle() {
        return title;
    }

    public List<UseGuideOptionItem> getOptionList() {
        return optionList;
    }
}
