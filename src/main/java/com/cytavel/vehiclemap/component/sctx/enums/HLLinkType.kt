package com.cytavel.vehiclemap.component.sctx.enums

/**
 * The kind of road link the driver is on, as the navigator reports it (codes 0..4 in this order);
 * DEFAULT for a code the navigator does not name.
 */
enum class HLLinkType {
    ORDINARY_ROAD,
    CHANNEL,
    TUNNEL,
    BRIDGE,
    VIADUCT,
    DEFAULT
}
