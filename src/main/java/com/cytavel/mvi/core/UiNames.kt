package com.cytavel.mvi.core

// The MVI types under the names the POI and CTI view models give them.

/** A user's action a view model handles (UIAction). */
typealias UiAction = UIAction

/** The state a screen shows (UIState). */
typealias UiState = UIState

/** A one-off effect a view model sends its screen (UISingleEvent, as MVIAndroidViewModel takes it). */
typealias UiEvent = UISingleEvent
