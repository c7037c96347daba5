/*
 * Wrapper over vlayout's RangeGridLayoutHelper that passes the span count straight through.
 */
package com.cytavel.library.lego.engine.v1.helper

import com.alibaba.android.vlayout.layout.RangeGridLayoutHelper

class RangeGridHelper(spanCount : Int) : RangeGridLayoutHelper(spanCount) {

}
