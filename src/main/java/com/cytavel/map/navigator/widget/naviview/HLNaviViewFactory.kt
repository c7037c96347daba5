/*
 * buildNaviView returns a new GDNaviView for the given context, typed as HLBaseNaviView.
 */
package com.cytavel.map.navigator.widget.naviview

import android.content.Context

/**
 * Description: 导航面板的生成器
 */
object HLNaviViewFactory {

   fun buildNaviView(context: Context) : HLBaseNaviView{
       return GDNaviView(context)
   }


}
