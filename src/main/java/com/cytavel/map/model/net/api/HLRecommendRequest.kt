/*
 * Request for the action named in @ActionValue, built on BaseAction; when reading it, Jackson
 * skips JSON properties it does not know.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.recommend.RecommendArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.recommend.stops")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLRecommendRequest : BaseAction() {

    var arg0: String? = null
    /**
     * Holds the timestamp, appKey, src and signature; it stays null until the caller sets it.
     */
    var arg1: RecommendArg1? = null

    //协议方法  默认写 推荐停车点 这个方法
    var method: String = RECOMMEND_CODE_METHOD

    companion object {
        const val RECOMMEND_CODE_METHOD = "recommendStopSearch"
    }

}
