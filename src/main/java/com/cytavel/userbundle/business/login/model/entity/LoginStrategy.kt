package com.cytavel.userbundle.business.login.model.entity

/**
 * 登录类型枚举
 */
enum class LoginStrategy {
    //默认期望登录方式
    DEFAULT,

    //手机验证码登录
    NORMAL,

    //一键登录
    QUICK,

    //阿里登录
    ALI,

    //微信登录
    WE_CHAT,

    //用户登录方式偏好
    PREFERENCE,

    //三方登录模式
    EXTERNAL_AUTH
}
