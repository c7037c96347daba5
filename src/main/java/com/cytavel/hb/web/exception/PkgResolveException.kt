package com.cytavel.hb.web.exception

/**
 * @clazz PkgResolveException: 包文件解析
 */
class PkgResolveException(message: String?,
                          /**
                           * pkg包处理失败原因
                           */
                          val errorType: Int,
                          /**
                           * 下载的pkg name
                           */
                          val errorPkgName: String):
        RuntimeException(message)
