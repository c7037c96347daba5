package com.cytavel.user.service.services.holder

/**
 * Description 服务持有者的标识
 */
interface ServiceHolderMarker
