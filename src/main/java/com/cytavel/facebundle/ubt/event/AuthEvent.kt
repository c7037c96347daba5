package com.cytavel.facebundle.ubt.event

/**
 * A face-verification UBT event; AuthUbt records AuthClickEvent as a click and AuthPageEvent as
 * an exposure.
 */
abstract class AuthEvent
