package com.rentatix.sinan.view.outlink.model;

import com.rentatix.sinan.engine.SNTemplateBaseBean;

/**
 * nps_link_template: a title that opens linkUrl.
 */
public class SNOutLinkBean extends SNTemplateBaseBean {

    private String title;

    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
