package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The location permission rules of the main config (MainConfigInfo.locationPermissionRuleInfo). No file reads its fields, so it
 * declares none and the JSON inside it is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class LocationPermissionRuleInfo
