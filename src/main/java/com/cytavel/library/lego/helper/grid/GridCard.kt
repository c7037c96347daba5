package com.cytavel.library.lego.helper.grid

/** The grid card the card factory makes for module type 5; each grid style is chosen by its data. */
class GridCard : AbsGridCard()
