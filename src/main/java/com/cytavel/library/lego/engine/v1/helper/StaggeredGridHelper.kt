/*
 * Wrapper over vlayout's StaggeredGridLayoutHelper that adds no behaviour of its own.
 */
package com.cytavel.library.lego.engine.v1.helper

import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper

class StaggeredGridHelper : StaggeredGridLayoutHelper()  {

}
