package com.cytavel.userbundle.business.userinfoverify.idcardverify.model.entity

import java.io.Serializable

/** The answer of user.validate.idCard: its success is the check passed; it carries nothing more. */
class CheckIdCardInfo : Serializable
