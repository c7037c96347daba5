package com.cytavel.middleware.tablibrary.entity

/**
 * How a configured tab shows its guide: a picture (or Lottie animation), a text bubble, or a red
 * point.
 */
enum class ShowTypeEnum {
    PICTURE,
    BUBBLE,
    RED_POINT
}
