package com.cytavel.mvi.core

/** Something sent to a dispatcher and handed on to the pages that listen to it. */
interface UiIntent
