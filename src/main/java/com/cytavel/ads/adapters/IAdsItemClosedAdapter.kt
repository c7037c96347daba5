package com.cytavel.ads.adapters

/** Handed to listeners when the user closes an ad item inside a template. */
interface IAdsItemClosedAdapter
