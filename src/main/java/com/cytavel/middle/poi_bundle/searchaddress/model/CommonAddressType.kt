package com.cytavel.middle.poi_bundle.searchaddress.model

/** The kinds of a user's common address: home, company, or a starred (collected) place. */
enum class CommonAddressType {
    Home,
    Company,
    Star
}
