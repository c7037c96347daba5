/*
 * Both callbacks have empty default bodies, so implementers override only what they need.
 */
package com.cytavel.swipecaptchaimpl.listener

interface OnSwipeCaptchaListenerV2 {

    fun onSuccess(validateId: String?) {}
    fun onFail(code: Int,msg: String?,  validateId: String?) {}


}
