/*
 * Provides a function object that names a Fragment by its runtime class's simple name.
 */
package com.cytavel.mapbundle.util

import androidx.fragment.app.Fragment

object FragmentUtil {

}

 internal object FragmentNameFunction : (Fragment) -> CharSequence {
 
     override fun invoke(it: Fragment): CharSequence = it.javaClass.simpleName

}
