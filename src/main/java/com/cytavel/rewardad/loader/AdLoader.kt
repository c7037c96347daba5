/*
 * Contract for loaders that accept a nullable listener for error reports.
 */
package com.cytavel.rewardad.loader

interface AdLoader {

    fun setListener(listener: LoadListener?)
}
