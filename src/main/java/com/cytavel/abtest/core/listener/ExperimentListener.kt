package com.cytavel.abtest.core.listener

import com.cytavel.abtest.core.bean.Experiment

/** Told of the experiments a lookup resolved. */
interface ExperimentListener {
    fun onExperiments(experiments: List<Experiment>)
}
