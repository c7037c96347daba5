package com.cytavel.mvi.core

/** An event one page part sends to the other parts of the same page. */
interface PageEvent : UiIntent
