/*
 * Data holder pairing an image URL with a detail URL; unknown JSON properties are ignored.
 */
package com.cytavel.userbundle.business.redpacket.home.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RideAwardInfoBean(val imageUrl: String = "",
                             val detailUrl: String = "")
