/*
 * Exposes payment operations over the Sparrow gateway under the service name pay, with each
 * handler bound by its SparrowMethod name. Each handler reads the JSON string under the arguments
 * key and parses it with Gson into a payment model. If parsing or a required activity fails, it
 * answers at once with code -1001; otherwise it hands the model to PayLauncher or
 * PreCashierManager. The launch callback fills a per-call HashMap with code and msg, or data, and
 * sends it through serviceEntity.callback. The freeze and signing handlers also record a tracking
 * event.
 */
package com.cytavel.sparrow.pay

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.allpay.PayLauncher
import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack
import com.cytavel.allpay.precashier.PreCashierManager
import com.cytavel.allpay.precashier.entity.PreCashierDialogRequest
import com.cytavel.allpay.precashier.entity.PreCashierRequest
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.UnSignContractBean
import com.cytavel.sparrow.pay.model.PayModel
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

/**
 * Holds no state of its own, so each call builds its own Gson and reply map.
 */
@SparrowService("pay")
class PayService : BaseSparrowService() {

  @SparrowMethod("dopay")
  fun doPay(serviceEntity: ServiceEntity) {
    // The whole payload arrives as one JSON string stored under the arguments key.
    val str = serviceEntity.params["arguments"] as String
    val map = HashMap<String, Any?>()
    // The same JSON is parsed twice: PayModel supplies scene, amount and orders, while
    // AllPayCoreModel binds whatever fields match its own names.
    val payModel = Gson().fromJson(str, PayModel::class.java)
    val model = Gson().fromJson(str, AllPayCoreModel::class.java)
    // Gson returns null when the string holds no JSON value, such as an empty string, so either
    // null ends the call with -1001.
    if (payModel == null || model == null) {
      map["code"] = -1001
      map["msg"] = "参数异常"
      serviceEntity.callback.onCallback(map)
      return
    }
    // PayModel values overwrite businessScene, payMoney and orderInfoBean, replacing whatever the
    // core model bound from the same JSON.
    model.businessScene = payModel.scene
    model.payMoney = payModel.amount
    model.orderInfoBean = payModel.orders
    // The cashier is started from an activity, so a missing one is reported as -1001 with a
    // message different from the parse failure.
    val activity = serviceEntity.activity
    if (activity == null) {
      map["code"] = -1001
      map["msg"] = "未知错误"
      serviceEntity.callback.onCallback(map)
      return
    }
    // Both outcomes reuse the map created above: onFail sends code and msg, and onSuccess sends
    // only code 0.
    PayLauncher.startCashier(activity, model, object : PayCallback {
      override fun onFail(code: Int, msg: String?) {
        map["code"] = code
        map["msg"] = msg
        serviceEntity.callback.onCallback(map)
      }

      override fun onSuccess() {
        map["code"] = 0
        serviceEntity.callback.onCallback(map)
      }
    })
  }

  @SparrowMethod("getPreCashierChannelData")
  fun getPayChannelList(serviceEntity: ServiceEntity) {
    val map = HashMap<String, Any>()

    val str = serviceEntity.params["arguments"] as String

    val gson = Gson()
    val inputModel = gson.fromJson(str, PreCashierRequest::class.java)

    val activity = serviceEntity.activity

    // One check covers both a missing activity and an unparsed request, and both get the same
    // reply.
    if (activity == null || inputModel == null) {
      map["code"] = -1001
      map["msg"] = "参数异常"
      serviceEntity.callback.onCallback(map)
      return
    }

    // Success and failure arrive as two lambdas. Each returns without replying if the activity is
    // finishing or destroyed when the result comes back, so in that case the caller receives no
    // answer.
    PreCashierManager.getChannelData(
        activity,
        inputModel,
        {
          if (activity.isFinishing || activity.isDestroyed) return@getChannelData
          map["code"] = 0
          // Serializing the result to JSON and reading it back with a map TypeToken turns it into
          // a plain map of its JSON fields for the data entry.
          val type = object : TypeToken<Map<String, Any>>() {}.type
          map["data"] = gson.fromJson<Map<String, String>>(
              gson.toJson(it), type
          )
          serviceEntity.callback.onCallback(map)
        }, { code, msg ->
      if (activity.isFinishing || activity.isDestroyed) return@getChannelData
      map["code"] = code
      map["msg"] = msg
      serviceEntity.callback.onCallback(map)
    })
  }


  @SparrowMethod("payWithSign")
  fun payWithSign(serviceEntity: ServiceEntity) {
    val map = HashMap<String, Any>()
    val str = serviceEntity.params["arguments"] as String
    // Only a failed parse is checked here before the model is handed to startPayWithSign.
    val payWithSignModel = Gson().fromJson(str, PayWithSignModelV2::class.java)
    if (payWithSignModel == null) {
      map["code"] = -1001
      map["msg"] = "参数异常"
      serviceEntity.callback.onCallback(map)
      return
    }

    // The reply is built the same way as in doPay: code 0 on success, or the reported code and msg
    // on failure.
    PayLauncher.startPayWithSign(serviceEntity.activity, payWithSignModel, object : PayCallback {
      override fun onSuccess() {
        map["code"] = 0
        serviceEntity.callback.onCallback(map)
      }

      override fun onFail(code: Int, msg: String) {
        map["code"] = code
        map["msg"] = msg
        serviceEntity.callback.onCallback(map)
      }
    })
  }

  /**
   * 支付（免验证，半受权）
   */
  @SparrowMethod("payWithoutUI")
  fun payWithoutUI(serviceEntity: ServiceEntity) {
    val map = HashMap<String, Any>()

    val arguments = serviceEntity.params["arguments"] as String

    val activity = serviceEntity.activity
    val model = Gson().fromJson(arguments, PayWithoutUIModel::class.java)
    // The activity and the parsed model are checked together and share one -1001 reply.
    if (activity == null || model == null) {
      map["code"] = -1001
      map["msg"] = "参数异常"
      serviceEntity.callback.onCallback(map)
      return
    }
    PayLauncher.startPayWithoutUi(serviceEntity.activity, model, object : PayCallback {
      override fun onSuccess() {
        map["code"] = 0
        serviceEntity.callback.onCallback(map)
      }

      override fun onFail(code: Int, msg: String) {
        map["code"] = code
        map["msg"] = msg
        serviceEntity.callback.onCallback(map)
      }
    })

  }

  /**
   * preAuthFreeze
   * 预授权
   */
  @SparrowMethod("preAuthFreeze")
  fun preAuthFreeze(serviceEntity: ServiceEntity) {
    val map = HashMap<String, Any>()
    val arguments = serviceEntity.params["arguments"] as String

    val freezeModel = Gson().fromJson(arguments, FreezeModel::class.java)
    if (freezeModel == null) {
      map["code"] = -1001
      map["msg"] = "参数异常"
      serviceEntity.callback.onCallback(map)
      return
    }

    // The freeze flow reports through SignCallback instead of PayCallback, but fills the reply the
    // same way.
    PayLauncher.startFreeze(serviceEntity.activity, freezeModel, object : SignCallback {
      override fun onSuccess() {
        map["code"] = 0
        serviceEntity.callback.onCallback(map)
      }

      override fun onFail(code: Int, msg: String) {
        map["code"] = code
        map["msg"] = msg
        serviceEntity.callback.onCallback(map)
      }
    })
    // The tracking event is sent once startFreeze returns, without waiting for the callback,
    // tagged Flutter with the operation name.
    StandardCashierTrack.trackPayFunc("Flutter", null, null, "preAuthFreeze", null)

  }


  /**
   * 预收银弹窗
   */
  @SparrowMethod("showPreCashierDialog")
  fun showPreCashierDialog(serviceEntity: ServiceEntity) {
    val map = HashMap<String, Any>()

    val arguments = serviceEntity.params["arguments"] as String

    val gson = Gson()
    val inputModel = gson.fromJson(arguments, PreCashierDialogRequest::class.java)

    val activity = serviceEntity.activity
    // isAvailable is checked before the dialog is shown, so a parsed request it rejects gets the
    // same -1001 reply as a missing one.
    if (activity == null || inputModel == null || !inputModel.isAvailable()) {
      map["code"] = -1001
      map["msg"] = "参数异常"
      serviceEntity.callback.onCallback(map)
      return
    }

    // A single lambda receives the dialog result, and a null result is answered as -1001 instead
    // of success.
    PreCashierManager.showDialog(activity, inputModel, {
      try {
        if (it == null) {
          map["code"] = -1001
          map["msg"] = "参数异常"
        } else {
          map["code"] = 0
          val type = object : TypeToken<Map<String, Any>>() {}.type
          map["data"] = gson.fromJson<Map<String, Any>>(gson.toJson(it), type)
        }

        serviceEntity.callback.onCallback(map)
      } catch (e: Exception) {
        e.printStackTrace()
        map["code"] = -1001
        map["msg"] = "参数异常"
        serviceEntity.callback.onCallback(map)
      }

    })
  }

  /**
   * 免密签约
   */
  @SparrowMethod("signNoPwd")
  fun signNoPwd(serviceEntity: ServiceEntity) {
    val map = HashMap<String, Any>()
    val arguments = serviceEntity.params["arguments"] as String

    // A failed parse of the contract request ends the call before any signing starts.
    val signVerify = Gson().fromJson(arguments, SignContractBean::class.java)
    if (signVerify == null) {
      map["code"] = -1001
      map["msg"] = "参数异常"
      serviceEntity.callback.onCallback(map)
      return
    }

    PayLauncher.startSignContract(serviceEntity.activity, signVerify, object : SignCallback {
      override fun onSuccess() {
        map["code"] = 0
        serviceEntity.callback.onCallback(map)
      }

      override fun onFail(code: Int, msg: String) {
        map["code"] = code
        map["msg"] = msg
        serviceEntity.callback.onCallback(map)
      }
    })
    // As with the freeze flow, tracking runs right after the launch call, regardless of the later
    // outcome.
    StandardCashierTrack.trackPayFunc("Flutter", null, null, "signNoPwd", null)
  }

  /**
   * 免密解约
   */
  @SparrowMethod("unSignNoPwd")
  fun unSignNoPwd(serviceEntity: ServiceEntity) {
    val map = HashMap<String, Any>()
    val arguments = serviceEntity.params["arguments"] as String

    // Unsigning mirrors signNoPwd, using UnSignContractBean and startUnSignContract.
    val unSignVerify = Gson().fromJson(arguments, UnSignContractBean::class.java)
    if (unSignVerify == null) {
      map["code"] = -1001
      map["msg"] = "参数异常"
      serviceEntity.callback.onCallback(map)
      return
    }

    PayLauncher.startUnSignContract(serviceEntity.activity, unSignVerify, object : SignCallback {
      override fun onSuccess() {
        map["code"] = 0
        serviceEntity.callback.onCallback(map)
      }

      override fun onFail(code: Int, msg: String) {
        map["code"] = code
        map["msg"] = msg
        serviceEntity.callback.onCallback(map)
      }
    })
    // The event name matches the method's SparrowMethod name, so events can be told apart per
    // operation.
    StandardCashierTrack.trackPayFunc("Flutter", null, null, "unSignNoPwd", null)

  }
}
