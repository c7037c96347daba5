package com.cytavel.mvi.core

/** The state a screen shows; a view model holds one at a time. */
interface UIState
