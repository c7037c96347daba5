package com.cytavel.middleware.tablibrary.listener

/**
 * Declares no members, so implementing it adds no methods.
 */
interface TabSelectionListener
