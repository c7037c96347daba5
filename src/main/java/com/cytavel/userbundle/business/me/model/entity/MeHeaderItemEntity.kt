package com.cytavel.userbundle.business.me.model.entity

/** The header row's entity of the me tab's list; its callers read no member of it. */
class MeHeaderItemEntity
