package com.cytavel.magiccube.v2.customer

/** The service behind a custom component that a card names, for views of type View (local services share it). */
interface IWKGlobalComponentService<View>
