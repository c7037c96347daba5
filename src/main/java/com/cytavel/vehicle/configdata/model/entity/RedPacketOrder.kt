package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The special-offer week's red packet order of the main config (MainConfigInfo.redPacketOrder). No file reads its fields, so it
 * declares none and the JSON inside it is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RedPacketOrder
