/*
 * Per-item strategy options; refreshParam is a JSON string that DyConfigRefreshParam.withParamJson
 * parses.
 */
package com.cytavel.dyconfig.bean

class DyConfigOptionBean {
    var sampleRate = 1//采样率
    var refreshType: String? = null//刷新类型
    var startVersion: String? = null//命中策略的起始版本
    var endVersion: String? = null//命中策略的截至版本
    var refreshParam: String? = null//刷新参数，JSON格式（timeout、interval）
}
