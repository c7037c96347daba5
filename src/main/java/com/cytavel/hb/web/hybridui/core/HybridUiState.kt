package com.cytavel.hb.web.hybridui.core

/**
 * The states a page's native hybrid view goes through, as WebNativeHybridLayout reports them to its
 * listeners and to the registry (a create asked for, made, asked again for a view that is there,
 * failed; released).
 */
enum class HybridUiState {
    Request,
    Created,
    CreateRepeat,
    CreateFailed,
    Release
}
