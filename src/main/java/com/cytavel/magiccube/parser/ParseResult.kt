package com.cytavel.magiccube.parser

/** A load's result codes as card hosts compare them. */
object ParseResult {
    val Code = ParserErrors.ErrorCode
}
