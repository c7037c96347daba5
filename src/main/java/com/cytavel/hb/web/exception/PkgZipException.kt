package com.cytavel.hb.web.exception

/**
 * @clazz PkgZipException：zip文件解析
 */
class PkgZipException(message: String = "解析压缩包的结构错误") : RuntimeException(message)
