package com.rentatix.sinan.engine;

/**
 * What every survey template carries: its key (which view shows it) and the survey it answers.
 */
public class SNTemplateBaseBean {

    private String templateKey;

    private String surveyGuid;

    public String getTemplateKey() {
        return templateKey;
    }

    public String getSurveyGuid() {
        return surveyGuid;
    }
}
