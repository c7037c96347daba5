/*
 * Holds the city, OS and platform values sent with a preload request.
 */
package com.cytavel.bifrost.reuqest

class BifrostPreloadInputParams(
  val cityCode: String? = "",
  val os: String? = "",
  val platform: String? = ""
)
