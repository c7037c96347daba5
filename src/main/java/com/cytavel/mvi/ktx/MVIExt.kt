package com.cytavel.mvi.ktx

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Transformations
import androidx.lifecycle.lifecycleScope
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.PageEventDispatcher
import com.cytavel.mvi.core.UiIntent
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

/** Handles each page event sent to [dispatcher] after this call, while this owner is alive. */
@Suppress("UNCHECKED_CAST")
fun <T : UiIntent> LifecycleOwner.withPageEventNoSticky(dispatcher: PageEventDispatcher<T>, block: (T) -> Unit) {
    dispatcher.outputNoSticky(this) { block(it as T) }
}

/** A copy of the list with [item] (the same object) replaced by what [transform] makes of it. */
fun <T> List<T>.modifyItem(item: T, transform: (T) -> T): List<T> = map { if (it === item) transform(it) else it }
