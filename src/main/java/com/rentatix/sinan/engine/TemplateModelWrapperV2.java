/*
 * Carries the parameter map passed in at construction, plus a template key and show type. No code
 * in this class assigns the key or show type, so they stay null and NULL.
 */
package com.rentatix.sinan.engine;

import java.util.HashMap;

public class TemplateModelWrapperV2 {

    private HashMap<String,Object> params;

    private String templateKey;

    private ShowTypeEnum showType = ShowTypeEnum.NULL;


    public TemplateModelWrapperV2(HashMap<String, Object> params) {
        this.params = params;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public String getTemplateKey() {
        return templateKey;
    }

    public ShowTypeEnum getShowType() {
        return showType;
    }

    enum ShowTypeEnum{
        NULL, INLINE, POP
    }
}
