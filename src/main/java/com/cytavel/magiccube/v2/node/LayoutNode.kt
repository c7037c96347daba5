package com.cytavel.magiccube.v2.node

/**
 * The root of a rendered card's node tree, as its view context holds it.
 */
class LayoutNode(val root: Any?)
