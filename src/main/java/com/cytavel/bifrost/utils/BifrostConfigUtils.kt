/*
 * Adds device model names to the web container's MYWebInitConfig.sDisableFeatureModels array and
 * reads a remote switch for back-button interception. addProblemModels uses the list from
 * UCConfigUtils.problemModels, or a built-in set when that list is empty. It then appends only the
 * names not already in the array, so calling it again leaves the array unchanged. Both functions
 * swallow exceptions: on failure the array keeps its previous contents and the switch returns
 * true.
 */
package com.cytavel.bifrost.utils

import com.cytavel.android.component.logger.core.AppLogger
import com.cytavel.bifrost.uc.UCConfigUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.mpaas.myweb.api.MYWebInitConfig

/**
 * 配置管理类
 */
object BifrostConfigUtils {

    /**
     * 机型黑名单问题列表
     */
    fun addProblemModels() {
        try {
            val originModels: List<String> = UCConfigUtils.problemModels
            // Example: an empty remote list selects the 13 built-in names, while a remote list
            // ["A","A","B"] becomes the set {A, B}, so a name repeated in the source list is added
            // only once.
            val problemModels = if (originModels.isEmpty()) {
                setOf(
                    "RMX3770",
                    "RMX3751",
                    "ELS-AN00",
                    "M2012K11C",
                    "JKM-AL00",
                    "VKY-AL00",
                    "M2006C3LC",
                    "V2338A",
                    "MNA-AL00",
                    "ADA-AL00",
                    "ZTE A2023H",
                    "Redmi 8A",
                    "J9210"
                ).also {
                    AppLogger.d("addProblemModels", " originModels  $it")
                }
            } else {
                originModels.toSet().also {
                    AppLogger.d("addProblemModels", " problemModels $it")
                }
            }


            // 获取原本已存在的 sDisableFeatureModels 数组转换为一个 Set
            val existingModels = MYWebInitConfig.sDisableFeatureModels.toSet()
            AppLogger.d("addProblemModels", "addProblemModels sta $existingModels")

            // 需要新增的元素：problemModels 中存在且不在 existingModels 中的元素
            val newModels = problemModels.filter { it !in existingModels }

            // 只在需要新增的情况下更新 sDisableFeatureModels
            if (newModels.isNotEmpty()) {
                // The new array is sized as existing plus new. For example, 3 existing and 2 new
                // entries give 5 slots: the old entries are copied to slots 0..2 and the new names
                // fill slots 3 and 4, so the original order is kept.
                val updatedModels = arrayOfNulls<String>(existingModels.size + newModels.size)
                System.arraycopy(MYWebInitConfig.sDisableFeatureModels, 0, updatedModels, 0, existingModels.size)
                newModels.forEachIndexed { index, model ->
                    updatedModels[existingModels.size + index] = model
                }
                // Reassigning the static field is what makes the additions take effect, and it
                // happens only when at least one name was added.
                MYWebInitConfig.sDisableFeatureModels = updatedModels

                AppLogger.d("addProblemModels", "addProblemModels end ${MYWebInitConfig.sDisableFeatureModels.toList().toString()}")
            } else {
                AppLogger.d("addProblemModels", "No new models to add.")
            }
        } catch (e: Exception) {
            //ignore
        }
    }

    fun isOpenBackIntercept(): Boolean {
        // Starts as true, so the switch stays on when the config center throws or returns null.
        // The lookup's own fallback value is true as well.
        var value = true
        try {
            val tweak = ConfigCenterManager.getInstance()
                .getModuleTweak("Platform")
                .getBoolean("bifrost_miniapp_back_switch", true)
            if (tweak != null) {
                value = tweak
            }
        }catch (e:Throwable){
            // ignore
        }
        return value
    }

}
