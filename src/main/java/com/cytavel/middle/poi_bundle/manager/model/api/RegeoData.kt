/*
 * Wraps the list of RegeoCode results, which is empty when none are set.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class RegeoData(var reGeoCodesList: ArrayList<RegeoCode> = arrayListOf())
