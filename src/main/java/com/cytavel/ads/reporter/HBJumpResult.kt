/*
 * Outcome of an ad jump, where only code 0 counts as success.
 */
package com.cytavel.ads.reporter

/**
 * desc : 跳转结果返回值
 */
class HBJumpResult( val code:Int, val message:String){

  fun hasSuccess(): Boolean{
    return code == 0
  }

  companion object{
    fun successResult(): HBJumpResult{
      return HBJumpResult(0, "跳转成功")
    }
  }

}
