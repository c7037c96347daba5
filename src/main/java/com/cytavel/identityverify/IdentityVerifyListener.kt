package com.cytavel.identityverify

/**
 * The verify page calls exactly one of these when it is destroyed. onFailure also covers leaving
 * with no result.
 */
interface IdentityVerifyListener {
    /**
     * 成功回调
     *
     * @param authToken 令牌
     */
    fun onSuccess(authToken: String?)

    /**
     * 失败回调
     *
     * @param authToken 令牌
     */
    fun onFailure(authToken: String?)
}
