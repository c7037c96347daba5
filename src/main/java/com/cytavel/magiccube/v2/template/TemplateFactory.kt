/*
 * Maps a parsed view model to the template object that binds its properties. Concrete model
 * classes are matched by type, and each gets its own ViewTemplate subclass. Layout models are
 * split further by their type string into countdown, list, paged or background templates. Any
 * model not matched falls back to a plain ViewTemplate, so create never fails for an unknown
 * model.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.BannerIndicatorModel
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.CustomerViewModel
import com.cytavel.magiccube.model.contractmodel.DatePickerModel
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.LineViewModel
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.model.contractmodel.ProgressViewModel
import com.cytavel.magiccube.model.contractmodel.QRCodeModel
import com.cytavel.magiccube.model.contractmodel.RichTextLabelVM
import com.cytavel.magiccube.model.contractmodel.RingProgressViewModel
import com.cytavel.magiccube.model.contractmodel.RollingTextModel
import com.cytavel.magiccube.model.contractmodel.SafeBottomModel
import com.cytavel.magiccube.model.contractmodel.SpanViewModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel

object TemplateFactory {

    /**
     * Returns a new template on every call, and nothing is cached. For a LayoutViewModel the type
     * match is exact and case-sensitive: "banner" and "Gallery" both yield PageLayoutTemplate,
     * while "gallery" or any other value yields BackgroundTemplate.
     */
    fun create(baseViewModel: BaseViewModel): ViewTemplate {
        // Branches are tested top to bottom, so if one listed model class extends another, the
        // earlier branch wins.
        return when(baseViewModel) {
            is LayoutViewModel -> when(baseViewModel.type) {
                "counting" -> CountdownTemplate(baseViewModel)
                "list" -> LayoutTemplate(baseViewModel)
                "banner" -> PageLayoutTemplate(baseViewModel)
                "Gallery" -> PageLayoutTemplate(baseViewModel)
                else -> BackgroundTemplate(baseViewModel)
            }
            is SpanViewModel -> SpanTemplate(baseViewModel)
            is RichTextLabelVM -> RichTextLabelTemplate(baseViewModel)
            is TextViewModel -> TextTemplate(baseViewModel)
            is ImageViewModel -> ImageTemplate(baseViewModel)
            is LottieViewModel -> LottieTemplate(baseViewModel)
            is ProgressViewModel -> ProgressTemplate(baseViewModel)
            is RingProgressViewModel -> RingProgressTemplate(baseViewModel)
            is LineViewModel -> LineTemplate(baseViewModel)
            is SafeBottomModel -> SafeBottomTemplate(baseViewModel)
            is QRCodeModel -> QRCodeTemplate(baseViewModel)
            is DatePickerModel -> DatePickerTemplate(baseViewModel)
            is EditTextModel -> EditTextTemplate(baseViewModel)
            is CustomerViewModel -> CustomAttrsTemplate(baseViewModel)
            is BannerIndicatorModel -> BannerIndicatorTemplate(baseViewModel)
            is RollingTextModel -> RollingTextTemplate(baseViewModel)
            else -> ViewTemplate(baseViewModel)
        }
    }
}
