package com.cytavel.abtest.core.bean

/** An exposure held back until ABTestUbt.uploadWaitUBTTrackList reports it. */
class AbWaitTrackExperimentInfo(
    val experiment: Experiment?,
    val customMetrics: Map<String, String>?
)
