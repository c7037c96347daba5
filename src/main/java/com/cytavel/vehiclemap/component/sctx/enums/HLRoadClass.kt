package com.cytavel.vehiclemap.component.sctx.enums

/**
 * The class of the road the driver is on, as the navigator reports it (codes 0..9 in this order);
 * DEFAULT for a code the navigator does not name.
 */
enum class HLRoadClass {
    HIGH_WAY,
    NATIONAL_WAY,
    PROVINCIAL_WAY,
    COUNTY_WAY,
    TOWN_WAY,
    COUNTY_AND_TOWN_WAY,
    EXPRESS_WAY,
    MAIN_WAY,
    MINOR_WAY,
    COMMON_WAY,
    DEFAULT
}
