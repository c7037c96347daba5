/*
 * Host location source: nullable area and city codes, plus coordinates.
 */
package com.cytavel.magiccube.v2.configs

interface LocationInfo {
    fun getAdCode(): String?
    fun getCityCode(): String?

    fun getLat(): Double
    fun getLng(): Double
}
