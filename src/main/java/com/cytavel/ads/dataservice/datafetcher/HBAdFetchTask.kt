/*
 * Base fetch task with a mutable state that starts as waiting.
 */
package com.cytavel.ads.dataservice.datafetcher

open class HBAdFetchTask {
    var taskState: HBAdFetchTaskState = HBAdFetchTaskState.HBAdFetchTaskWaitingState

}
