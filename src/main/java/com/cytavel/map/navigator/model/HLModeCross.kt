package com.cytavel.map.navigator.model

/** The realistic (model) picture of the next junction, as the engine's encoded image bytes. */
class HLModeCross(val picBuf1: ByteArray?)
