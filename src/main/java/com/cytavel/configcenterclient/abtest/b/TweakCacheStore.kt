/*
 * Stores, looks up and deletes cached tweak results by their module code and key code pair.
 */
package com.cytavel.configcenterclient.abtest.b

interface TweakCacheStore {
    
    fun insert(cache: TweakCache): Long
    
    fun query(moduleCode: String, keyCode: String): TweakCache?
    
    fun delete(moduleCode: String, keyCode: String)
}
