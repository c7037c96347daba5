/*
 * Wraps the business report map and the jump configuration for one click. Both are nullable and
 * are filled through a mutable Builder; the companion build runs a configuration lambda on a new
 * Builder and returns the result.
 */
package com.cytavel.ads.reporter

import com.cytavel.ads.dataservice.model.HBJumpConfig

/**
 * desc : 点击上报信息封装
 */
class ClickInfo private constructor(builder: Builder) {

  //具体上报的bean
  val busInfo: HashMap<String, String>? = builder.getBusInfo()

  //具体的跳转bean信息
  val jumpConfig: HBJumpConfig? = builder.getJumpConfig()


  class Builder {

    private var busInfo: HashMap<String, String>? = null

    private var jumpConfig: HBJumpConfig? = null


    fun getBusInfo(): HashMap<String, String>? {
      return busInfo
    }

    fun setBusInfo(busInfo: HashMap<String, String>): Builder {
      this.busInfo = busInfo
      return this
    }

    fun getJumpConfig(): HBJumpConfig?{
      return jumpConfig
    }

    fun setJumpConfig(jumpConfig: HBJumpConfig?): Builder{
      this.jumpConfig = jumpConfig
      return this
    }

    fun build(): ClickInfo {
      // Values are read from the builder once, at construction, so later setter calls do not
      // change which map or config an already built ClickInfo holds.
      return ClickInfo(this)
    }

  }

  companion object {
    fun build(block: Builder.() -> Unit): ClickInfo {
      return Builder().apply(block).build()
    }
  }


}
