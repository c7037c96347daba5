/*
 * Supplies location tuning values, each taken from an optional ConfigSource and replaced by a
 * constant when there is no source or the configured value is not positive.
 */
package com.cytavel.map.location.config

/**
 * 定位配置类
 */
object LocationConfig {

    private const val DEFAULT_MAX_AGE_MILLIS = 180000L

    private const val DEFAULT_MIN_DISTANCE = 100.0f

    private const val DEFAULT_INTERVAL_MILLIS = 5000L

    /**
     * 配置提供者接口
     */
    private var provider: ConfigSource? = null

    /**
     * 获取最大定位时长
     *
     * @return 如果配置提供者存在且配置值有效(大于0)，返回配置值；
     * 否则返回默认值180000毫秒
     */
    fun getMaxAgeMillis(): Long {
        // The configured value is returned as is, with no unit conversion, unlike intervalMillis.
        val config = provider ?: return DEFAULT_MAX_AGE_MILLIS
        // 如果最大时长大于0，返回配置值，否则返回默认值
        return if (config.getMaxAge() > 0) config.getMaxAge() else DEFAULT_MAX_AGE_MILLIS
    }

    /**
     * 获取最小距离值
     *
     * @return 如果provider存在且minDistance大于0，则返回minDistance；否则返回默认值100米
     */
    fun getMinDistance(): Float {
        val config = provider ?: return DEFAULT_MIN_DISTANCE

        // 如果最小距离大于0，则返回该值，否则返回默认值100米
        return if (config.getMinDistance() > 0) config.getMinDistance() else DEFAULT_MIN_DISTANCE
    }

    /**
     * 获取定位间隔时间（毫秒）
     * 从配置中获取定位间隔时间（秒），并转换为毫秒
     *
     * @return 定位间隔时间（毫秒），如果没有有效配置则返回默认值5000毫秒
     */
    val intervalMillis: Long
        get() {
            val config = provider ?: return DEFAULT_INTERVAL_MILLIS
            val intervalSeconds = config.getInterval()
            // The source gives seconds. For example, 3 becomes 3000 ms, while 0 or a negative
            // value yields 5000 ms.
            return if (intervalSeconds > 0) intervalSeconds * 1000L else DEFAULT_INTERVAL_MILLIS
        }
}
