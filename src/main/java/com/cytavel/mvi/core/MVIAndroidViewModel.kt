/*
 * Base ViewModel that turns submitted actions into state and one-off events. submitAction feeds
 * each action into a channel, and a loop started in init passes them one by one to the subclass's
 * handleAction. handleAction then publishes results through setUiState, sendSingleEvent and the
 * loading helpers, which the UI reads as uiState, uiEvents and loading; onCleared detaches the
 * resident observer and closes both channels.
 */
package com.cytavel.mvi.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * MVI基类ViewModel
 */
abstract class MVIAndroidViewModel<S : UIState, A : UIAction, E : UISingleEvent>(application: Application)
    : AndroidViewModel(application), DefaultLifecycleObserver {

    private val loadingState: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>(false)
    }

    private val uiStateMutable: MutableLiveData<S> by lazy {
        MutableLiveData(initialUiState())
    }

    /**
     * This is a rendezvous channel, so each send in submitAction suspends until the init loop
     * takes it, and handleAction never runs for two actions at once.
     */
    private val uiAction: Channel<A> by lazy { Channel<A>() }

    private val uiSingleEvent: Channel<E> by lazy { Channel<E>() }

    val loading: LiveData<Boolean> by lazy { loadingState }

    /**
     * 副作用事件
     */
    val uiEvents: Flow<E> by lazy { uiSingleEvent.receiveAsFlow() }

    private val idleObserver by lazy { Observer<S> { ignoreState(it) } }

    // 常驻观察者，使去重后的 uiState 始终处于活跃状态
    private val distinctUiState by lazy { Transformations.distinctUntilChanged(uiStateMutable).apply { observeForever(idleObserver) } }

    val uiState: LiveData<S>
        get() = distinctUiState

    init {
        /* 处理UI事件*/
        viewModelScope.launch {
            // The loop ends when onCleared closes the channel or viewModelScope is cancelled.
            for (action in uiAction) {
                handleAction(action)
            }
        }
    }

    private fun ignoreState(state: S) {

    }

    /**
     * 初始UI State，是uiState的值之一
     */
    abstract fun initialUiState(): S

    /**
     * 业务处理的主要逻辑
     */
    protected abstract fun handleAction(action: A)

    /**
     * 触发一个副作用事件
     */
    protected fun sendSingleEvent(event: E) {
        // send suspends until a collector of uiEvents receives the event, and receiveAsFlow gives
        // each event to only one collector.
        viewModelScope.launch { uiSingleEvent.send(event) }
    }

    /**
     * UI State 更新。
     *
     * _此接口内部会自动判断数据是否已更新，并不会过多的触发刷新，直接设置就行,放心使用，不用再去判断是否相等_
     *
     */
    protected fun setUiState(uiState: S) {
        // setValue must run on the main thread, and an equal repeated state is dropped by
        // distinctUntilChanged before uiState observers see it.
        uiStateMutable.value = uiState
    }

    fun submitAction(action: A) {
        viewModelScope.launch { uiAction.send(action) }
    }

    protected fun showLoading() {
        // postValue may be called from any thread and is applied later on the main thread.
        loadingState.postValue(true)
    }

    protected fun hideLoading() {
        loadingState.postValue(false)
    }


    /**
     * 回收机制
     */
    override fun onCleared() {
        uiState.removeObserver(idleObserver)
        super.onCleared()
        // After closing, the action loop finishes and later sends throw
        // ClosedSendChannelException.
        uiAction.close()
        uiSingleEvent.close()
    }
}
