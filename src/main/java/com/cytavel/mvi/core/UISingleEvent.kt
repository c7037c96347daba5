package com.cytavel.mvi.core

/** A one-off effect (a toast, a navigation) a view model sends its screen once. */
interface UISingleEvent
