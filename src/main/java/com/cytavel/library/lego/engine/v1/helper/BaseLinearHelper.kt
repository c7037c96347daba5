/*
 * Open base over vlayout's LinearLayoutHelper that adds no behaviour of its own.
 */
package com.cytavel.library.lego.engine.v1.helper

import com.alibaba.android.vlayout.layout.LinearLayoutHelper

open class BaseLinearHelper : LinearLayoutHelper() {

}
