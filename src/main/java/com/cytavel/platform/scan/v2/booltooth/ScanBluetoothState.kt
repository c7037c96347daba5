package com.cytavel.platform.scan.v2.booltooth

/**
 * 蓝牙状态
 *
 */

enum class ScanBluetoothState(val value: Int) {
    /**
     * 蓝牙断开
     */
    STATE_OFF(10),

    /**
     * 正在开启
     */
    STATE_TURNING_ON(11),
    /**
     * 蓝牙开启
     */
    STATE_ON(12),
    /**
     * 正在关闭
     */
    STATE_TURNING_OFF(13);

    companion object {
        /**
         * 根据值来确定所属的状态枚举
         *
         * @param key 将要获取枚举的值
         * @return 匹配的状态，未匹配时返回 [STATE_OFF]
         */
        fun findByValue(key: Int): ScanBluetoothState {
            // Values outside 10..13 map to STATE_OFF, including the -1 the receiver uses when the
            // extra is missing.
            return values().find { it.value == key } ?: STATE_OFF
        }
    }
}
