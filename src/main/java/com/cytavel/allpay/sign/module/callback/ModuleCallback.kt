package com.cytavel.allpay.sign.module.callback

import com.cytavel.allpay.sign.model.entity.SignResultCommonBean

/**
 * 签约模块的详细结果（成功/失败、查询信息与错误来源）
 */
interface ModuleCallback {
    fun onResult(result: SignResultCommonBean)
}
