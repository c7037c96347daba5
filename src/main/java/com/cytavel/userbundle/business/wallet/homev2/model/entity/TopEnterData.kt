package com.cytavel.userbundle.business.wallet.homev2.model.entity

/**
 * The wallet home's quick entries: the tools (grids), the corner marks the server offers for them
 * (each for the grids whose guid starts with its gridGuid), how many marks show at most, and whether
 * the entries are reported as exposed.
 */
data class TopEnterData(
    var tool: List<GridData>? = null,
    var cornerMark: List<CornerMarkDTo>? = null,
    var cornerMarkMaxShowNum: Int = 0,
    var isExpose: Boolean? = false
)
