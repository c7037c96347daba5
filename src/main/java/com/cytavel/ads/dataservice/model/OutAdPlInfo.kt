package com.cytavel.ads.dataservice.model

import com.cytavel.ads.seeting.Setting
import java.io.Serializable

/** Where an outside platform's ad comes from: its app id and slot id, kept under Setting's keys. */
class OutAdPlInfo : HashMap<String, String?>(), Serializable {

    fun injectSlotAppId(appId: String?) {
        put(Setting.EXT_PL_KEY_SLOT_APP_ID, appId)
    }

    fun injectSlotAdId(slotId: String?) {
        put(Setting.EXT_PL_KEY_SLOT_AD_ID, slotId)
    }

    fun findSlotAppId(): String? = get(Setting.EXT_PL_KEY_SLOT_APP_ID)

    fun findSlotAdId(): String? = get(Setting.EXT_PL_KEY_SLOT_AD_ID)
}
