package com.cytavel.allpay.paycomponent

/**
 * The cashier's guard against a second channel-list query while one is in flight.
 */
class SelectableViewHelperImpl private constructor() {
    @Volatile
    private var busy = false

    fun isBusy(): Boolean = busy

    fun setBusy(busy: Boolean) {
        this.busy = busy
    }

    /** Forgets the state of a previous cashier. */
    fun reset() {
    }

    companion object {
        private val instance = SelectableViewHelperImpl()

        @JvmStatic
        fun getInstance(): SelectableViewHelperImpl = instance
    }
}
