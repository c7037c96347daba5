package com.cytavel.allpay.init.entity

/**
 * 实验：实验 key 与命中的分组
 */
class ExperimentSimple(var key: String = "", var group: String? = null)
