/*
 * Exposes a "compass" service whose methods a gateway calls by name. load fetches template data
 * for a business and event key and answers later through LoadCallback. show builds a view from the
 * given data and answers once it is displayed. setIgnoreAntiTired passes a flag to the shared
 * TemplateManager.
 */
package com.rentatix.sinan.sparrow

import android.os.Handler
import com.cytavel.publicbundle.logger.AppLogger
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.rentatix.sinan.engine.SNException
import com.rentatix.sinan.engine.TemplateListener
import com.rentatix.sinan.engine.TemplateManager
import com.rentatix.sinan.engine.TemplateModelWrapper
import com.rentatix.sinan.engine.TemplateResult
import com.rentatix.sinan.engine.TemplateView

@SparrowService("compass")
class CompassSparrowService : BaseSparrowService() {

    @SparrowMethod("setIgnoreAntiTired")
    fun setIgnoreAntiTired(serviceEntity: ServiceEntity) {
        TemplateManager.getInstance().setIgnoreAntiTired(false)
    }

    @SparrowMethod("load")
    fun load(serviceEntity: ServiceEntity) {
        val params = serviceEntity.params
        // A business or eventKey that is missing or not a string becomes an empty string instead
        // of failing.
        val business = params["business"] as? String ?: ""
        val eventKey = params["eventKey"] as? String ?: ""

        val activity = serviceEntity.activity
        // Handler() binds to the calling thread's Looper, so load must run on a thread that has
        // one. Error reports are posted back to that thread.
        TemplateManager.getInstance().load(activity, business, eventKey, LoadCallback(Handler(), serviceEntity))
    }

    @Throws(SNException::class)
    @SparrowMethod("show")
    fun show(serviceEntity: ServiceEntity) {
        val params = serviceEntity.params

        val compassData = params["compassData"] as? String ?: ""

        val activity = serviceEntity.activity

        val wrapper = TemplateModelWrapper(compassData)

        TemplateManager.getInstance().createView(activity, wrapper).show()

        // Reached only if createView and show return without throwing, so true means the view was
        // displayed.
        serviceEntity.callback.onCallback(true)
    }

    class LoadCallback(private val handler: Handler, private val entity: ServiceEntity) : TemplateListener() {
        override fun onError(templateResult: TemplateResult) {
            handler.post {
                entity.callback.onCallback("")

                AppLogger.e("load error: \t " + templateResult.code + " , \t msg " + templateResult.message)
            }
        }

        override fun onViewReady(templateView: TemplateView) {}

        /**
         * The model's data goes straight to the callback on whatever thread the listener runs on.
         * onError, by contrast, goes through the handler and answers with an empty string.
         */
        override fun onModelReady(templateModelWrapper: TemplateModelWrapper): Boolean {
            entity.callback.onCallback(templateModelWrapper.data)
            return false
        }
    }
}
