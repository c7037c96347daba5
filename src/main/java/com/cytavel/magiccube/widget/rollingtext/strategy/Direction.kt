package com.cytavel.magiccube.widget.rollingtext.strategy

/** Which way a column's characters roll. */
enum class Direction { SCROLL_UP, SCROLL_DOWN }
