package com.cytavel.ads.dataservice.datafetcher

/** Where an ad fetch task stands. */
enum class HBAdFetchTaskState {
    HBAdFetchTaskWaitingState,
    HBAdFetchTaskRunningState,
    HBAdFetchTaskFinishedState
}
