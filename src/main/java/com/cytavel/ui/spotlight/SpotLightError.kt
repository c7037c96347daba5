package com.cytavel.ui.spotlight

/** Why a spotlight was not shown. */
enum class SpotLightError(val msg: String) {
    Invalid("没有配置、目标或容器"),
    TargetViewIsNotShown("目标view不可见"),
    LocationOutOfBoundary("目标view超出点亮区域"),
    ContentNotEnough("提示内容显示不完全"),
    LottieLoadFailed("动画加载失败")
}
