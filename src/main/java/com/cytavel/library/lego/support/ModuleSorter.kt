/*
 * Merges a list of fixed modules into the modules a data source delivered: fixed headers go to the
 * top in fixed-list order, and other fixed modules go right after their predecessor in the fixed
 * list. reorderModules mutates and returns the given list, and returns it unchanged when either
 * list is empty or the lego_fix_module_enable switch is off. Matching entries share cache
 * timestamps: network loads stamp both with the current time, while other sources inherit the
 * stored time and drop expired entries.
 */
package com.cytavel.library.lego.support

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.util.isEnabled
import com.cytavel.library.lego.util.logLazy
import com.cytavel.library.lego.util.logWithTag

internal class ModuleSorter private constructor() {
    companion object {

        /**
         * cacheTime is in seconds and netUpdateTime in milliseconds; e.g. a cacheTime of 60
         * expires once more than 60000 ms have passed since netUpdateTime.
         */
        private fun isCacheExpired(entity: ModuleEntity): Boolean {
            return System.currentTimeMillis() - entity.netUpdateTime > entity.cacheTime * 1000
        }

        fun reorderModules(moduleList: ModuleList?, modules: MutableList<ModuleEntity>?, legoDataSource: LegoDataSource): MutableList<ModuleEntity>? {
            if (modules.isNullOrEmpty()) {
                return modules
            }

            if (moduleList == null || moduleList.isModulesEmpty()) {
                return modules
            }

            if (!isEnabled("lego_fix_module_enable")) {
                return modules
            }

            val fixModules = moduleList.modules ?: return modules
            logWithTag("legolego", legoDataSource, "固定模块", fixModules)
            // Later duplicate keys overwrite earlier ones, and a null key is stored as an empty
            // string, so a fixed module with a null key never matches.
            val moduleKeyMap = HashMap<String?, ModuleEntity>()
            for (item in modules) {
                moduleKeyMap[item.moduleKey.orEmpty()] = item
            }

            // Removal waits until after the loop so the indices searched during placement stay
            // consistent.
            val waitRemoveList = ArrayList<ModuleEntity>()
            var prevKey: String? = null
            // This is the next slot for a fixed header. Each placed header advances it, so the
            // second header found lands at index 1.
            var fixHeaderPosition = 0
            for (fixModel in fixModules) {
                val oldModel = moduleKeyMap[fixModel.moduleKey]
                fixModel.needCache = true
                if (oldModel != null) {
                    if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
                        fixModel.netUpdateTime = System.currentTimeMillis()
                        oldModel.netUpdateTime = fixModel.netUpdateTime
                        oldModel.cacheTime = fixModel.cacheTime
                    } else {
                        // Without both a cache time and a stored network time, nothing is copied
                        // and the entry is kept.
                        if (oldModel.cacheTime > 0 && oldModel.netUpdateTime > 0) {
                            fixModel.netUpdateTime = oldModel.netUpdateTime
                            if (isCacheExpired(oldModel)) {
                                waitRemoveList.add(oldModel)
                            }
                        }
                    }

                    if (fixModel.isFixedHeader()) {
                        var position = -1
                        for (index in modules.indices) {
                            val item: ModuleEntity = modules[index]
                            if (item.moduleKey == fixModel.moduleKey) {
                                position = index
                                break
                            }
                        }
                        if (position >= 0) {
                            if (fixHeaderPosition != position) {
                                // The delivered entry is moved rather than replaced by the fixed
                                // one, so its data is kept.
                                modules.add(fixHeaderPosition, modules.removeAt(position))
                            }
                        }
                        fixHeaderPosition++
                    }
                } else {
                    // A cached fixed module without a valid network time is skipped entirely
                    if (fixModel.cacheTime > 0 && (fixModel.netUpdateTime <= 0 || isCacheExpired(fixModel))) {
                        // continue also skips the prevKey update, so the next fixed module anchors
                        // to the last one that was not skipped.
                        continue
                    }
                    if (!fixModel.isFixedHeader()) {
                        // If the previous key is not found in modules, this fixed module is not
                        // added at all.
                        if (prevKey != null) {
                            var position = -1
                            for (i in modules.indices) {
                                if (modules[i].moduleKey == prevKey) {
                                    position = i
                                    break
                                }
                            }
                            if (position >= 0) {
                                modules.add(position + 1, fixModel)
                                // Placeholders are queued for removal, so none remain in the
                                // returned list.
                                if (fixModel.fixedPlaceholder) {
                                    waitRemoveList.add(fixModel)
                                }
                            }
                        } else {
                            modules.add(0, fixModel)
                            if (fixModel.fixedPlaceholder) {
                                waitRemoveList.add(fixModel)
                            }
                        }
                    } else {
                        // Placeholder headers are never inserted and do not advance the header
                        // slot.
                        if (!fixModel.fixedPlaceholder) {
                            modules.add(fixHeaderPosition, fixModel)
                            fixHeaderPosition++
                        }
                    }
                }
                // Set for matched and unmatched modules alike, whether or not an insert happened.
                prevKey = fixModel.moduleKey
            }
            // removeAll drops every element equal to a queued entry.
            modules.removeAll(waitRemoveList)
            logLazy { "重新排序后模块列表：$modules, 无效模块 $waitRemoveList" }
            return modules
        }
    }
}
