package com.cytavel.abtest.core.bean

/** The server's answer for one experiment: code 0 with the experiment (null: no assignment), or the error. */
class ExperimentRespInfo {
    var code: Int = -1
    var msg: String? = null
    var experiment: Experiment? = null
}
