package com.cytavel.configcenterclient.repository.db

import com.cytavel.configcenterclient.abtest.b.TweakCache

/**
 * Cached tweak results, one per module and key.
 */
interface TweakDao {
    fun getTweak(moduleCode: String, keyCode: String): TweakCache?

    fun deleteTweak(moduleCode: String, keyCode: String)

    /** The row id of the stored result. */
    fun insertTweak(cache: TweakCache): Long
}
