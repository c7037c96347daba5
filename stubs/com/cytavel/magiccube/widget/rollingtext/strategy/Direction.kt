// Stand-in for the rolling text library (its copy under this package), not served by a registry.
package com.cytavel.magiccube.widget.rollingtext.strategy

/** Which way a column's characters roll. */
enum class Direction { SCROLL_UP, SCROLL_DOWN }
