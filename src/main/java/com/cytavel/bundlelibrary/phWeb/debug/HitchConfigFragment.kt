/*
 * Shows a read-only snapshot of hitch-related switches and settings from the config center. When
 * its view is created, it reads each key with a fallback default and wraps it in a ConfigItem with
 * a description. It then shows the whole list as pretty-printed JSON in tvConfig. newInstance puts
 * the DebugParams into the arguments under "debugParams".
 */
package com.cytavel.bundlelibrary.phWeb.debug

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.google.gson.GsonBuilder
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hellobikeatlas.R

class HitchConfigFragment : com.cytavel.bundlelibrary.business.fragments.BaseFragment() {

    override fun getContentViewId(): Int {
        return R.layout.h5offline_debug_config_activity
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getParcelable<DebugParams>("debugParams")

        val configs = ArrayList<ConfigItem>()
        // Values come from two sources: module tweaks, here the "default" module, and A/B boolean
        // tweaks. Each read passes its own fallback, false here.
        configs.add(ConfigItem("hitch_offline_mode", ConfigCenterManager.getAbTweaks().getModuleTweak("default").getBoolean("hitch_offline_mode", false), "离线包总入口开关"))
        configs.add(ConfigItem("hitch_new_container_5_62_0", ConfigCenterManager.getAbTweaks().getAbTest().getBooleanTweak("hitch_new_container_5_62_0", false).value, "是否走新容器"))
        configs.add(ConfigItem("hitch_driver_service_home_preload_5_64_0", ConfigCenterManager.getAbTweaks().getAbTest().getBooleanTweak("hitch_driver_service_home_preload_5_64_0", false).value, "车服务预加载"))


        configs.add(ConfigItem("hitch_offline_h5_request_cache", ConfigCenterManager.getAbTweaks().getAbTest().getBooleanTweak("hitch_offline_h5_request_cache", false).value, "是否使用Ajaxhook"))
        // The elvis gives 60 when getNumber returns null, the same number as the default passed
        // in.
        configs.add(ConfigItem("hitch_offline_h5_request_cache_duration", ConfigCenterManager.getAbTweaks().getModuleTweak("hitch").getNumber("hitch_offline_h5_request_cache_duration", 60)?:60, "KEY_HITCH_AJAX_OFFLINE_DURATION"))



        // A missing offline_config string is shown as an empty string, not as null.
        configs.add(ConfigItem("offline_config", ConfigCenterManager.getAbTweaks().getModuleTweak("hitch").getString("offline_config", "")?:"", "KEY_OFFLINE_CONFIG"))
        val tvConfig: TextView = requireView().findViewById(R.id.tvConfig)
        // The values are read once, when the view is created, so switches changed afterward are
        // not reflected until the fragment is recreated.
        tvConfig.setText(GsonBuilder().setPrettyPrinting().create().toJson(configs))

    }

    companion object Factory {
        fun newInstance(params: DebugParams?): HitchConfigFragment {
            return HitchConfigFragment().apply {
                val bundle = Bundle()
                // let is called without a safe call, so putParcelable runs even when params is
                // null and stores the key with a null value.
                params.let {
                    bundle.putParcelable("debugParams", it)
                }
                arguments = bundle
            }

        }
    }
}
