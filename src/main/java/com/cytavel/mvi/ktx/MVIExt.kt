package com.cytavel.mvi.ktx

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Transformations
import androidx.lifecycle.lifecycleScope
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.mvi.core.UIState
import kotlin.reflect.KProperty1

/** Shows each new UI state of [viewModel] while this owner is alive. */
fun <S : UIState> LifecycleOwner.withUIState(viewModel: MVIAndroidViewModel<S, *, *>, block: (S) -> Unit) {
    viewModel.uiState.observe(this) { block(it) }
}

/** Shows one property of the UI state, only when that property changes. */
fun <S : UIState, T> LifecycleOwner.withUIStateSingleProperty(
    viewModel: MVIAndroidViewModel<S, *, *>,
    property: KProperty1<S, T>,
    block: (T) -> Unit
) {
    Transformations.distinctUntilChanged(Transformations.map(viewModel.uiState) { property.get(it) })
        .observe(this) { block(it) }
}

/** Handles each one-off event of [viewModel] once, while this owner is started. */
fun <E : UISingleEvent> LifecycleOwner.withUISingleEvent(viewModel: MVIAndroidViewModel<*, *, E>, block: (E) -> Unit) {
    lifecycleScope.launchWhenStarted {
        viewModel.uiEvents.collect { block(it) }
    }
}
