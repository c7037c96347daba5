package com.cytavel.user.service.services.login

/**
 * @description   登录的外部基础模块
 */
interface LoginMarker
