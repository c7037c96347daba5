/*
 * Holds a longitude and latitude pair, both kept as unparsed strings.
 */
package com.cytavel.poi.business.search.model

class HLPHPOILonLatPoint(val lon: String, val lat: String)
