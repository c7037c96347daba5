package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The content of the retain dialog (MainConfigInfo.detainMent). No file reads its fields, so it
 * declares none and the JSON inside it is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RetainDialogContent
