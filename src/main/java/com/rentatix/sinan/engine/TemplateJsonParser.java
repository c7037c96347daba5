/*
 * Holds raw template JSON and reads its templateKey through SNTemplateBaseBean, caching the key
 * after the first successful read. resolveModelClass maps the key to one of five bean classes and
 * keeps the result. A missing key, malformed JSON or an unknown key all raise SNException with
 * code -3. parseAs deserializes the whole JSON into any class the caller names.
 */
package com.rentatix.sinan.engine;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonSyntaxException;
import com.rentatix.sinan.entity.servicesurvey.SNSurveyTemplateBean;
import com.rentatix.sinan.view.outlink.model.SNOutLinkBean;
import com.rentatix.sinan.view.pointsurvey.model.SNPointSurveyBean;
import com.rentatix.sinan.view.problemcheck.model.SNProblemCheckBean;
import com.rentatix.sinan.view.useguide.model.SNUseGuideBean;

public class TemplateJsonParser {

    private String json;

    /**
     * Set only by resolveModelClass; it stays null until a key maps successfully.
     */
    private Class modelClass;


    /**
     * Stays null until a key is read; a failed read caches nothing, so the next call parses again.
     */
    private String cachedTemplateKey;

    public TemplateJsonParser(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    public <T> T parseAs(Class<T> clz){
        return GsonUtils.fromJson(json, clz);
    }

    /**
     * resolveModelClass already reads the key, so the second call only returns the cached value.
     */
    public void validate() throws SNException{
        resolveModelClass();
        getTemplateKey2();
    }

    public Class resolveModelClass() throws SNException{
        String modelType = getTemplateKey2();
        // getTemplateKey2 never returns null, so this string switch cannot receive null.
        switch (modelType) {
            case "operation_guid_template":
                modelClass = SNUseGuideBean.class;
                break;
            case "point_survey_template":
                modelClass = SNPointSurveyBean.class;
                break;
            case "service_survey_template":
                modelClass = SNSurveyTemplateBean.class;
                break;
            case "problem_check_template":
                modelClass = SNProblemCheckBean.class;
                break;
            case "nps_link_template":
                modelClass = SNOutLinkBean.class;
                break;
            // An unknown key leaves modelClass unchanged.
            default:throw new SNException(-3,"unknow modelType = " + modelType);

        }
        return modelClass;
    }

    public String getTemplateKey2() throws SNException  {
        if (cachedTemplateKey == null){
            try {
                SNTemplateBaseBean modelBase = GsonUtils.fromJson(json,SNTemplateBaseBean.class);
                // A null bean or a missing key leaves the cache null, and the check below turns
                // that into an exception.
                cachedTemplateKey = modelBase == null ? null : modelBase.getTemplateKey();
            }catch (JsonSyntaxException e){
                throw new SNException(-3,"template model json错误 ，json为" + json);
            }
        }
        if (cachedTemplateKey == null){
             throw new SNException(-3,"template model json错误 ，json为" + json);
        }
        return cachedTemplateKey;
    }
}
