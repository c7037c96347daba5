/*
 * Copies one server tab entry onto the unchecked and checked items of a registered tab, and copies
 * the background info onto the shared tab skin data. Each apply step first compares the end time
 * with the current clock and does nothing once it has passed; a null end time counts as never
 * expiring. Entry fields overwrite the item's fields, except that a missing tab name or an absent
 * or unreadable colour keeps the item's own value, and a missing show type falls back to picture.
 */
package com.cytavel.middleware.tablibrary.util

import android.graphics.Color
import com.cytavel.bundlelibrary.constants.TabConstants
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.entity.TabInfo
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.entity.TabTypeEnum
import com.cytavel.middleware.tablibrary.manager.TabManager
import com.cytavel.middleware.tablibrary.manager.data.TabItemData
import com.cytavel.middleware.tablibrary.tabconfig.TabRegisterData

/**
 * Applies config entries onto [TabRegisterData] instances.
 */
object TabRegisterUpdater {

  /**
   * Maps the tab constants to TabTypeEnum names so that config entries typed by enum name can
   * match registered tabs; any other name gives null.
   */
  fun mapTabTypeName(typeName: String?): String? {
    return when (typeName) {
      TabConstants.travelTab -> TabTypeEnum.HOME.name
      TabConstants.driverTab -> TabTypeEnum.DRIVER.name
      TabConstants.momentsTab -> TabTypeEnum.MEDIA.name
      TabConstants.walletTab -> TabTypeEnum.WALLET.name
      TabConstants.meTab -> TabTypeEnum.ME.name
      else -> null
    }
  }

  fun applyBackground(entity: TabInfoEntity) {
    val endTime = entity.backgroundInfo?.endTime ?: Long.MAX_VALUE
    if (endTime < System.currentTimeMillis()) {
      return
    }
    // The skin data object from TabManager is changed in place, so anything holding it sees the
    // new picture, suffix and end time.
    TabManager.getInstance().getTabSkinData().apply {
      picUrl = entity.backgroundInfo?.picUrl
      suffix = entity.backgroundInfo?.suffix
      this.endTime = entity.backgroundInfo?.endTime
    }
  }

  fun applyUncheckedTab(
      entity: TabInfoEntity,
      registerData: TabRegisterData,
      tabInfo: TabInfo) {
    val unchecked = registerData.getUncheckedItem() ?: return
    // For example, an end time one second in the past returns here and leaves the item untouched.
    val endTime = tabInfo.endTime ?: Long.MAX_VALUE
    if (endTime < System.currentTimeMillis()) {
      return
    }
    try {
      // Color.parseColor throws on a string it cannot read, such as an empty one, and the catch
      // then keeps the existing colour.
      unchecked.color =
        if (entity.backgroundInfo?.uncheckedColor != null) {
          Color.parseColor(entity.backgroundInfo?.uncheckedColor)
        } else {
          unchecked.color
        }
    } catch (ignore: Exception) {
      unchecked.color = unchecked.color
    }
    unchecked.picUrl = tabInfo.uncheckedPicUrl
    unchecked.alwaysShow = tabInfo.alwaysShow
    unchecked.showType = tabInfo.showType ?: ShowTypeEnum.PICTURE.name
    unchecked.content = tabInfo.content
    unchecked.tabName = tabInfo.tabName ?: unchecked.tabName
    unchecked.suffix = tabInfo.uncheckedSuffix
    unchecked.guid = tabInfo.guid
    unchecked.endTime = tabInfo.endTime
    unchecked.showMomentRedPoint = tabInfo.showMomentRedPoint
    fillRegisterExtras(unchecked, tabInfo)
  }

  fun applyCheckedTab(
      entity: TabInfoEntity,
      registerData: TabRegisterData,
      tabInfo: TabInfo) {
    val checked = registerData.getCheckedItem() ?: return
    val endTime = tabInfo.endTime ?: Long.MAX_VALUE
    if (endTime < System.currentTimeMillis()) {
      return
    }
    try {
      checked.color =
        if (entity.backgroundInfo?.checkedColor != null) {
          Color.parseColor(entity.backgroundInfo?.checkedColor)
        } else {
          checked.color
        }
    } catch (ignore: Exception) {
      checked.color = checked.color
    }
    checked.alwaysShow = tabInfo.alwaysShow
    checked.showType = tabInfo.showType ?: ShowTypeEnum.PICTURE.name
    checked.content = tabInfo.content
    checked.tabName = tabInfo.tabName ?: checked.tabName
    checked.suffix = tabInfo.checkedSuffix
    checked.picUrl = tabInfo.checkedPicUrl
    checked.guid = tabInfo.guid
    checked.endTime = tabInfo.endTime
    checked.showMomentRedPoint = tabInfo.showMomentRedPoint
    fillRegisterExtras(checked, tabInfo)
  }

  /**
   * 把 TabInfo 上的广告相关字段（fromAds、metrics、creativeId、slotId）补到 tab 数据上
   */
  private fun fillRegisterExtras(tabItem: TabItemData, tabInfo: TabInfo) {
    // Both apply methods call this after setting their own fields, so the checked and unchecked
    // items carry the same ad values.
    tabItem.setFromAds(tabInfo.fromAds)
    tabItem.setMetrics(tabInfo.metrics)
    tabItem.setCreativeId(tabInfo.creativeId)
    tabItem.setSlotId(tabInfo.slotId)
  }
}
