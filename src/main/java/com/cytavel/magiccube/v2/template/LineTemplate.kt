/*
 * Binds a line node: after the base visibility binding, it fills the line type, color, line length
 * and spacing length templates in that order.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LineViewModel

class LineTemplate(private val line: LineViewModel) : ViewTemplate(line) {

    override fun bind() {
        super.bind()//处理可见性
        //线段类型
        fillTemplate(line.lineType)
        //线段颜色
        fillTemplate(line.lineColor)
        //线段长度
        fillTemplate(line.lineLength)
        //间隔长度
        fillTemplate(line.spaceLength)
    }

}
