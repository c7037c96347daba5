package com.cytavel.routerprotocol

import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.cytavel.routerprotocol.service.ModuleService
import com.cytavel.transactorlibrary.modulebridge.kernal.ModulesConfiguration
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator
import com.cytavel.transactorlibrary.modulebridge.kernal.provider.ServiceProvider
import com.cytavel.transactorlibrary.modulebridge.kernal.provider.SimpleServiceProvider

/**
 * The adapter for the Module
 *
 */
abstract class ModuleAdapter : ModuleLifecycle, ModuleService {

    /**
     * Captured once at construction, so all adapters register into the same shared configuration.
     */
    private val mTempConfiguration: ModulesConfiguration = ModuleConfigHolder.configuration

    /**
     * Empty default. Subclasses override only the hooks they need.
     */
    override fun onActivityFinish() {}

    /**
     * The module's lazy initialization
     *
     * @param app the application context
     */
    override fun onLazyInitialize(app: Application, bundle: Bundle?) {

    }

    /**
     * Register the [ServiceProvider] for the service
     *
     * @param service  The Service class
     * @param instance The Service instance, will be used as the Service's [ServiceProvider]
     */
    @Throws(NullPointerException::class, IllegalStateException::class)
    protected open fun <T> registerService(service: Class<in T>, instance: T) {
        registerService(service, SimpleServiceProvider(instance))
    }

    /**
     * Register the [ServiceProvider] for the service
     *
     * @param service  The Service class
     * @param provider The Service's [ServiceProvider]
     */
    @Throws(NullPointerException::class, IllegalStateException::class)
    protected open fun <T> registerService(service: Class<in T>, provider: ServiceProvider<T>) {
        mTempConfiguration.registerService(service, provider)
    }

    /**
     * Register the navigator of a module
     *
     * @param module    The module name
     * @param navigator The Navigator for the module
     */
    protected open fun registerNavigator(module: String, navigator: Navigator) {
        mTempConfiguration.registerNavigator(module, navigator)
    }

    /**
     * Register for the activity actions
     *
     * @param module  The module name
     * @param actions The registered activity actions
     */
    protected open fun registerActions(module: String, actions: List<String>) {
        // The module name keys the actions, the same way it keys the navigator.
        mTempConfiguration.registerActions(module, actions)
    }

    /**
     * assemble an intent
     *
     * @param params       params
     * @param intentFlag   intent flag
     */
    protected open fun assembleIntent(params: Bundle?, intentFlag: Int): Intent {
        // The intent has no component or action set here. The caller must add a target.
        val intent = Intent()

        // A null bundle leaves the intent without extras.
        params?.let {
            intent.putExtras(params)
        }

        // -1 means no flag. Any other value, including 0, is OR-ed into the intent's flags.
        if (intentFlag != -1) {
            intent.addFlags(intentFlag)
        }

        return intent
    }
}
