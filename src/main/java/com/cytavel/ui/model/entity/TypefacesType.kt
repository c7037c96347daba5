package com.cytavel.ui.model.entity

/** The fonts shipped in the app's assets, by their path there. */
enum class TypefacesType(val path: String) {
  DIN_ALTERNATE("fonts/DIN-Alternate-Bold.ttf")
}
