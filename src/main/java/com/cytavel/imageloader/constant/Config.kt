/*
 * Lists the image loader's scale modes as the SCALE enum.
 */
package com.cytavel.imageloader.constant

object Config {

    enum class SCALE {
        FIT_CENTER
        , CENTER_CROP
        , CIRCLE_CORP
        , SQUARE_CROP
    }
}
