package com.cytavel.library.lego.protocol

// The card-event types under the names the lego files use for them.

/** The handler a card's native calls reach. */
typealias DispatchHandler = DefaultProtocolDispatcher
typealias ProtocolAdapter = DefaultProtocolDispatcher
typealias DispatchSink = ActionDispatcher

/** The callback that answers a card's native call. */
typealias DispatchCallback = PreferenceLoginPresenter
typealias DispatchNotifier = PreferenceLoginPresenter
typealias LegoNotifier = PreferenceLoginPresenter
typealias EventNotifier = PreferenceLoginPresenter
typealias EventDispatcher = PreferenceLoginPresenter
