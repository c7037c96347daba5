package com.cytavel.mvi.core

/** Something the user does that a view model handles. */
interface UIAction
