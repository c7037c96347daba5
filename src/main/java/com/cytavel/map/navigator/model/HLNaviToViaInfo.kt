package com.cytavel.map.navigator.model

/** Distance (metres) and time (seconds) left to one via point. */
class HLNaviToViaInfo {
    var viaIndex = 0
    var distance = 0
    var time = 0
}
