/*
 * Shows a QR code for a QRCodeModel in a BorderImageView. doRender makes the layout square from
 * the model's size before the base rendering runs. render then resolves content and logo through
 * the template. With no logo it draws a plain code at once; otherwise it loads the logo with Glide
 * and draws the code with the logo inside the load callback.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.QRCodeModel
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.widget.BorderImageView

class QRCodeWidget constructor(context: Context) : BaseWidget<BorderImageView>(context) {

    override fun doRender(baseViewModel: BaseViewModel, template: ViewTemplate) {
        // Non-QR models skip this widget's rendering entirely, including super.doRender.
        val qrCodeModel = baseViewModel as? QRCodeModel ?: return
        // Height and width both take size, so the node is square, and both are set before
        // super.doRender runs.
        baseViewModel.layout?.height = qrCodeModel.size
        baseViewModel.layout?.width = qrCodeModel.size
        super.doRender(baseViewModel, template)
    }

    override fun initView(): BorderImageView {
        return viewEngine.createImageView(context) as BorderImageView
    }

    override fun render(baseViewModel: BaseViewModel, template: ViewTemplate) {
        super.render(baseViewModel, template)
        val qrCodeModel = baseViewModel as? QRCodeModel ?: return
        val content = template.resolve(qrCodeModel.content).asString()
        val logo = template.resolve(qrCodeModel.logo).asString()

        // Null or blank content draws nothing, and the view keeps whatever image it already had.
        if (content.isNullOrBlank())
            return

        if (logo.isNullOrBlank()) {
            // The pixel size comes from the node's width; with no adapter, node or width it falls
            // back to 0, and nothing is drawn.
            val size = nodeAdapter?.node?.width?.value?.toInt() ?: 0
            if (size > 0) {
                // If createQRCodeHandler returns null, no bitmap is made and no image is set.
                val bitmap = MagicCube.createQRCodeHandler()?.createQrCode(content, size)
                bitmap?.apply {
                    if (!isRecycled)
                        view.setImageBitmap(bitmap)
                }
            }
        } else {
            // The logo string is loaded as a Bitmap asynchronously, and the QR code is built only
            // when it arrives.
            Glide.with(context)
                    .load(logo)
                    .asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(bitmap: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                            // The width is read again when the logo is ready rather than reused
                            // from the time render was called.
                            val size = nodeAdapter?.node?.width?.value?.toInt() ?: 0
                            if (size > 0 && bitmap != null && !bitmap.isRecycled) {
                                val bitmap = MagicCube.createQRCodeHandler()?.createQrCodeWithLogo(content, size, bitmap)
                                bitmap?.apply {
                                    if (!isRecycled)
                                        view.setImageBitmap(bitmap)
                                }
                            }
                        }
                    })
        }
    }
}
