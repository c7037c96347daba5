/*
 * The state every module carries: version, DSL url, pre-layout cache, tracking data, extra
 * attributes and identifiers. It also combines the refresh, data-refresh and lifecycle contracts.
 */
package com.cytavel.library.lego.protocol

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.library.lego.core.ExtraAttribute
import com.cytavel.library.lego.engine.support.SupportCallback
import com.cytavel.library.lego.support.PreLayoutCache

interface LegoModule : Refreshable, DataRefreshable, WeChatLoginContract {

    fun afterDataRefresh()

    var uiVersion: String

    var dslUrl: String

    var extension: PreLayoutCache?

    var trackParam: Any?

    val extraAttribute: ExtraAttribute

    var id: Int

    var key:String

    var pageKey:String


    /**
     * Events are posted here as ActionEvent values, and eventObserver is the observer paired with
     * this LiveData.
     */
    var eventData: MutableLiveData<ActionEvent>?

    val eventObserver: Observer<ActionEvent>?

    var performance: SupportCallback?
}
