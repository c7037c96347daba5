package com.cytavel.bifrost.embedview.encounterview

/**
 * Base of the app's mini-program embed views (native views a page embeds by a
 * BifrostCustomService type); BifrostBridgeManager registers the marked subclasses with the
 * container's embed proxy.
 */
abstract class BaseEmbedView
