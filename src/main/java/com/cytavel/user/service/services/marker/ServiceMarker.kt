package com.cytavel.user.service.services.marker

//用于标识服务
interface ServiceMarker
