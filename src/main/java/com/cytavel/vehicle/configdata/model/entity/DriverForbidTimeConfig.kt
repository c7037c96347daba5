package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The driver's forbidden times of the main config (MainConfigInfo.driverForbidTimeConfig). No file reads its fields, so it
 * declares none and the JSON inside it is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverForbidTimeConfig
