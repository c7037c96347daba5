package com.cytavel.map.sctx.enum_

/**
 * Which end of a passenger's trip a point update moves: the pick-up (START) or the drop-off (END).
 */
enum class HLSCTXPointType {
    START,
    END
}
