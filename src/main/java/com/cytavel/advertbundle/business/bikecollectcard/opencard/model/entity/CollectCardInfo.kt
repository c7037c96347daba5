package com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity

import java.io.Serializable

/** The card the server opened for a ride; handed on to the collected-cards page. */
class CollectCardInfo : Serializable {

    /** The card's picture (an image url), which the collected-cards page shows. */
    var cardPicture: String? = null

    /** Where opening the card stands: requested, opened, or failed (the user may try again). */
    enum class Status {
        STATUS_OPENING,
        STATUS_OPEN_SUCCESS,
        STATUS_OPEN_FAIL
    }
}
