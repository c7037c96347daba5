/*
 * Reports an analytics event whenever an embedded H5 page is opened.
 */
package com.cytavel.bifrost.realm

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent

object RealmUbtUtils {
  /**
   * 打开内嵌H5的ubt事件
   *
   * @param url 传入打开H5的URL
   * @param type 传入打开H5的type
   */
  fun enterH5Container(url: String?, type: Int) {
    // The event name and category are fixed; url may be null and is recorded unchanged next to
    // type.
    val event = UbtPointEvent("enter_H5_container", "midware")
    event.putBusinessInfo("type", type)
    event.putBusinessInfo("url", url)
    HiUbtManager.getInstance().trackEvent(event)
  }
}
