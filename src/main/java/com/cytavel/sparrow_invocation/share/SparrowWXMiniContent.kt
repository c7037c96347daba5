package com.cytavel.sparrow_invocation.share

/** A WeChat mini-program card to share (programId, programPath, programType of the content). */
class SparrowWXMiniContent : SparrowShareContent()
