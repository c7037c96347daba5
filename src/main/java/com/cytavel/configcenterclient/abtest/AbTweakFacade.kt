/*
 * Exposes boolean tweaks through TweakProvider by building one AbTweaksImpl from the given
 * context, module code and accessor and handing every request to it.
 */
package com.cytavel.configcenterclient.abtest

import android.content.Context
import com.cytavel.configcenterclient.ConfigAccessor
import com.cytavel.configcenterclient.TweakProvider

class AbTweakFacade(
    context: Context,
    moduleCode: String,
    accessor: ConfigAccessor
) : TweakProvider {

    private val impl: AbTweaksImpl = AbTweaksImpl(context, moduleCode, accessor)

    override fun getBooleanTweak(keyCode: String, defaultValue: Boolean): Tweak<Boolean> {
        return impl.createBooleanTweak(keyCode, defaultValue)
    }

}
