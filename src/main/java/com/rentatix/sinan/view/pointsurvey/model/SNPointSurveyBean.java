package com.rentatix.sinan.view.pointsurvey.model;

import com.rentatix.sinan.engine.SNTemplateBaseBean;

/**
 * point_survey_template: a title, a text, points 1..score and an optional free-text hint.
 */
public class SNPointSurveyBean extends SNTemplateBaseBean {

    private String title;

    private String content;

    private int score;

    private String extra;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getScore() {
        return score;
    }

    public String getExtra() {
        return extra;
    }
}
