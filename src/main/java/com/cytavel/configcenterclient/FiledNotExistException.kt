package com.cytavel.configcenterclient

/**
 * 字段不存在异常
 */
class FiledNotExistException(key: String) : ConfigAccessorException("$key doesn't exist")
