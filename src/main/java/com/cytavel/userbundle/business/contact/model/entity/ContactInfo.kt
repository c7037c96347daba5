package com.cytavel.userbundle.business.contact.model.entity

import org.codehaus.jackson.annotate.JsonIgnore
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A phone contact on the invite page: its name and number, and as the server marks it (flag) 1 one
 * to invite, 2 registered, 0 invited already. A row without a number is a letter header, its letter
 * in userName.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ContactInfo(
    var userName: String? = null,
    var mobilePhone: String? = null,
    var flag: Int = 0
) {
    /** The letter the list files the contact under: the phone book's label, else the name's first letter, else "#". */
    @get:JsonIgnore
    @set:JsonIgnore
    var firstLetterOfName: String? = null
        get() = field ?: userName?.firstOrNull()?.uppercaseChar()?.takeIf { it in 'A'..'Z' }?.toString() ?: "#"

    companion object {
        @JvmStatic
        fun createCharacterInfo(letter: String?) = ContactInfo(userName = letter)
    }
}
