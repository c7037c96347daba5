/*
 * Pushes a tab config entity onto the tabs registered in TabManager and records shown guids in
 * TabInfoCache. Background is applied once, then every config entry is matched against every
 * register, and each match updates both item states.
 */
package com.cytavel.middleware.tablibrary.util

import android.content.Context
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.manager.TabManager
import com.cytavel.middleware.tablibrary.tabconfig.TabRegisterData

/**
 * Applies tab config to the tabs registered in [TabManager] and records shown guids.
 */
public object TabRegistrar {

  @JvmStatic
  public fun updateCachedGuids(
    context: Context,
    previousRegisterData: TabRegisterData?,
    currentRegisterData: TabRegisterData) {
    // The previous unchecked item is marked only when it was a picture with alwaysShow 0, and the
    // current one only when it is not a picture and has alwaysShow 0, so a current picture is
    // marked later, when it is passed in as the previous one.
    val previousTabs = previousRegisterData?.getUncheckedItem()
    if (previousTabs?.showType == ShowTypeEnum.PICTURE.name) {
      //之前展示的是图片类型，判断是否要持久化
      if (previousTabs?.alwaysShow == 0) {
        TabInfoCache.markGuidShown(context, previousTabs?.guid)
      }
    }
    val currentTabs = currentRegisterData.getUncheckedItem()
    if (currentTabs?.showType == ShowTypeEnum.PICTURE.name) {
      // ignore
    } else {
      if (currentTabs?.alwaysShow == 0) {
        TabInfoCache.markGuidShown(context, currentTabs?.guid)
      }
    }
  }

  @JvmStatic
  public fun dispatchTabRegistrations(entity: TabInfoEntity) {
    val registers = TabManager.getInstance().getTabRegisters()
    if (registers != null && entity.tabInfoList != null) {
      TabRegisterUpdater.applyBackground(entity)
      for (i in entity.tabInfoList!!.indices) {
        val tabInfo = entity.tabInfoList!![i]
        for (k in registers.indices) {
          val registerData = registers[k].getRegisterData()
          // An entry matches a register either by enum name, such as the travel tab constant
          // mapped to HOME, or by the raw tab type string.
          if (tabInfo.tabType == TabRegisterUpdater.mapTabTypeName(registerData.getTabType())
              || tabInfo.tabType == registerData.getTabType()) {
            TabRegisterUpdater.applyUncheckedTab(entity, registerData, tabInfo)
            TabRegisterUpdater.applyCheckedTab(entity, registerData, tabInfo)
          }
        }
      }
    }
  }
}
