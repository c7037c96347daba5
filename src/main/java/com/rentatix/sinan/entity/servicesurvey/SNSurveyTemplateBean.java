package com.rentatix.sinan.entity.servicesurvey;

import com.rentatix.sinan.engine.SNTemplateBaseBean;

/**
 * service_survey_template: a title, the three rates and an optional free-text hint.
 */
public class SNSurveyTemplateBean extends SNTemplateBaseBean {

    private String title;

    private String extra;

    private OptionList optionList;

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    public OptionList getOptionList() {
        return optionList;
    }

    public static class OptionList {

        private ServiceSurveyOption dissatisfied;

        private ServiceSurveyOption normal;

        private ServiceSurveyOption satisfaction;

        public ServiceSurveyOption getDissatisfied() {
            return dissatisfied;
        }

        public ServiceSurveyOption getNormal() {
            return normal;
        }

        public ServiceSurveyOption getSatisfaction() {
            return satisfaction;
        }
    }
}
