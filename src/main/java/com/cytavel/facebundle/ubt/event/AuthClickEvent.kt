package com.cytavel.facebundle.ubt.event

/**
 * Desc       :  点击事件
 */
class AuthClickEvent(var buttonName: String ="",
                     var pageId: String ="",
                     var categoryId: String ="人脸识别"): AuthEvent ()
