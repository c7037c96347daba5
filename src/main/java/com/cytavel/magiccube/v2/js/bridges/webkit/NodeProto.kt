package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.node.Node2

/**
 * 桥接中的协议，带有节点查询能力
 */
interface NodeProto : WKProto {
    /**
     * 获取对应节点
     */
    fun getNode(nodeId: String): Node2?

    /**
     * 卡片的配置
     */
    val config: MagicCubeConfig?

}
