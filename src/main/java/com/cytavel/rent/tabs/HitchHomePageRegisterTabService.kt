/*
 * Registers the rental app's three bottom tabs (home, order and mine) with the tab registry, as a
 * router-provided singleton. registerTabBasicInfo(context) adds each tab's index, tag, title,
 * colors and icons. registerPageTab attaches callbacks that hide or show a fragment when a tab
 * changes state. The tag strings tie the two halves together, because the callbacks look up their
 * register and display data only by tag. A private helper also builds a user-agent suffix for the
 * mini-program engine.
 */
package com.cytavel.rent.tabs

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.gateway.GatewayConfig as EnvironmentManger
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.middleware.tablibrary.register.ITabRegisterCallback
import com.cytavel.rent.homepage.main.MainLegoFragment
import com.cytavel.rent.homepage.me.MeFragment
import com.cytavel.rent.homepage.order.OrderFragment
import com.cytavel.rentcar.R
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService
import com.mpaas.mriver.api.engine.MriverEngine
import com.sankuai.waimai.router.annotation.RouterProvider

object HitchHomePageRegisterTabService : IHomePageRegisterTabService {

    /**
     * Returns the object itself, so every router lookup gets the same instance.
     */
    @JvmStatic
    @RouterProvider
    fun provider(): HitchHomePageRegisterTabService = HitchHomePageRegisterTabService

    //进行UA注入
    private fun initUA(context: Context?){
        // Starts empty so the engine still receives its fixed prefix if building fails early. For
        // example, version 1.2.0 with env name test gives "; app=rentapp; version=1.2.0;
        // env=test".
        var ua = ""
        try {
            val manger = EnvironmentManger.getInstance()
            val version = AppUtils.getVersionName(context)
            ua = manger?.let {
                "; app=rentapp; version=$version; env=${it.getEnvName()}"
            } ?: ""
            // The system tag is appended only when the stored value is non-empty. With a null
            // context, sp is null and nothing is added.
            val sp: SharedPreferences? = context?.getSharedPreferences("CytaVel", Context.MODE_PRIVATE)
            val systemTag = sp?.getString("__sysTag", "")
            if (!TextUtils.isEmpty(systemTag)){
                ua += "; systemTag=$systemTag"
            }
        } catch (e: Throwable){
            // 出错时使用已拼接好的部分
        }
        MriverEngine.setUserAgent("; AlipayClient; MiniProgram$ua")
    }

    private fun registerTab(tag: String, fragment: Class<out Fragment>) {
        // If no register exists for the tag, nothing is attached and that tab gets no callback.
        val registerManager = RegisterManager.getInstance().getTabRegister(tag)
        registerManager?.let {
            registerManager.setTabRegisterCallback(object : ITabRegisterCallback {
                override fun onTabUnselected(context: Context, requestCode: Int): RegisterItemData {
                    if (context is FragmentActivity) {
                        // The fragment is hidden using its canonical class name. A context that is
                        // not a FragmentActivity skips this step but still returns the unselected
                        // data.
                        FragmentManagementUtil.hideFragment(
                            context.supportFragmentManager,
                            fragment.canonicalName
                        )
                    }
                    // The !! throws if no unselected data was registered for this tag.
                    val data = RegisterManager.getInstance().getTabRegister(tag).getRegisterData().getUnselectedData()!!
                    return data
                }

                override fun onTabSelected(context: Context, requestCode: Int): RegisterItemData? {
                    // The order tab shows no fragment here. It passes a fixed mini-program URI to
                    // isBifrostUrl and then falls through to return null.
                    if ("RentOrder" == tag) {
                        BiFrostServiceManager.getBiFrostService().isBifrostUrl(context, "rentapp://rental.example/bifrost?name=AppRentCarMP&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&systemCode=Hr2&page=pages/orderList/index");
                    } else {
                        // Every tab other than the order tab, including the mine tab, receives
                        // this home page URI under the key uriData.
                        val data = Uri.parse("rentapp://rental.example?pageKey=LEGO_RENT_HOME_PAGE")
                        val bundle = Bundle()
                        bundle.putParcelable("uriData", data)
                        if (context is FragmentActivity) {
                            FragmentManagementUtil.showFragment(
                                context,
                                context.supportFragmentManager,
                                requestCode,
                                fragment,
                                "",
                                bundle,
                                false
                            )
                        }
                        // Selected data is returned only on this branch.
                        return RegisterManager.getInstance().getTabRegister(tag).getRegisterData().getSelectedData()
                    }
                    return null
                }
            })
        }
    }

    private fun registerTabBasicInfo(
        tabName: String,
        unSelectedIconRes: Int,
        selectedIconRes: Int,
        tabIndex: Int,
        tag: String
    ) {
        val registerManager = RegisterManager.getInstance()
        val registerTabData = RegisterData()
        // Index and tag are stored as given. The tags must be the same strings that
        // registerPageTab passes to registerTab.
        registerTabData.setIndex(tabIndex)
        registerTabData.setTag(tag)

        val selectData = RegisterItemData()
        // The selected and unselected entries share the title and a text size of 10; they differ
        // only in color and icon.
        selectData.setTextColor(Color.parseColor("#0098FF"))
        selectData.setTitle(tabName)
        selectData.setTextSize(10)
        selectData.setIconResId(selectedIconRes)
        registerTabData.setSelectedData(selectData)

        val unselectData = RegisterItemData()
        unselectData.setTextColor(Color.parseColor("#5A6066"))
        unselectData.setTitle(tabName)
        unselectData.setTextSize(10)
        unselectData.setIconResId(unSelectedIconRes)
        registerTabData.setUnselectedData(unselectData)

        registerManager.addRegisterData(registerTabData)
    }

    //为每个tab注册具体的实现
    override fun registerPageTab(context: Context) {
        // Each tag here matches one added in registerTabBasicInfo, and registerTab finds its
        // register by that string.
        registerTab("RentHome", MainLegoFragment::class.java)
        registerTab(
            "RentOrder",
            OrderFragment::class.java
        )
        registerTab("RentMine", MeFragment::class.java)
    }

    override fun registerTabBasicInfo(context: Context) {
        registerTabBasicInfo(
            "首页",
            R.drawable.homepage_tab_unselected_main,
            R.drawable.homepage_tab_selected_main, 0, "RentHome"
        )
        registerTabBasicInfo(
            "订单",
            R.drawable.homepage_tab_unselected_order,
            R.drawable.homepage_tab_selected_order, 1, "RentOrder"
        )
        registerTabBasicInfo(
            "我的",
            R.drawable.homepage_tab_unselected_me,
            R.drawable.homepage_tab_selected_me, 2, "RentMine"
        )
    }
}
