/*
 * Holds the header menu as a serializable, nullable list, and defaultData builds a fixed fallback
 * menu of three entries. Those entries carry hard-coded icon links and app-scheme jump links, so
 * changing the fallback menu means editing them here.
 */
package com.cytavel.userbundle.business.me.model.entity

import java.io.Serializable

/**
 * Description ： 数据
 */
data class MeHeaderInfo(var headerMenu: MutableList<HeaderFunctionInfo>? = arrayListOf()) : Serializable {
    companion object {
        /**
         * Builds a new instance and list on each call, so a caller can change the returned menu
         * without touching any other caller's copy.
         */
        fun defaultData(): MeHeaderInfo {
            val meHeaderInfo = MeHeaderInfo()
            // Sets a fresh empty list so the three safe-call adds below always run, and the order
            // of the adds is the order of the list.
            meHeaderInfo.headerMenu = arrayListOf()
            meHeaderInfo.headerMenu?.add(
                HeaderFunctionInfo(
                    text = "普通会员",
                    iconUrl = "https://resource.cdn.example/dd2ceddec2de4f2fb0e817099b3c2119.png",
                    jumpUrl = "cytavel://cytavel.com/member_center"
                )
            )
            meHeaderInfo.headerMenu?.add(
                HeaderFunctionInfo(
                    text = "勋章",
                    dot = false,
                    iconUrl = "https://m.app.example/resource/platform_business/app/KbOfpp3Jb_ImhjMIs7Rfb.png",
                    jumpUrl = "cytavel://cytavel.com/medal_home"
                )
            )
            meHeaderInfo.headerMenu?.add(
                HeaderFunctionInfo(
                    text = "逛逛",
                    dot = false,
                    iconUrl = "https://m.app.example/resource/platform_business/app/3Dv_e5fiGuJiWB3G9jrHF.png",
                    jumpUrl = "cytavel://cytavel.com/hello_moments?from=1"
                )
            )
            // The result always holds exactly the three entries added above.
            return meHeaderInfo
        }
    }
}
