/*
 * Holds one resource entry: a type tag, a value kept as a string, list or map, child entries keyed
 * by name, and links to the widgets, view model, placeholder view and rich-text runs bound to it.
 * All fields are mutable and start as null, except the two lists, which start empty.
 */
package com.cytavel.magiccube.model

import android.view.View
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.RichTextModel
import com.cytavel.magiccube.parser.widget.ContainerWidget
import com.cytavel.magiccube.parser.widget.IWidget

open class ResourceData{

    enum class ResourceType {
        IMAGE,
        TEXT_CONTENT,
        JUMPURL,
        BACKGROUND,
        BACKGROUNDIMAGE,
        BORDER_STYLE,
        BORDER_WIDTH,
        BORDER_COLOR,
        BORDER_RADIUS,
        IMAGE_FIT,
        FONT_SIZE,
        FONT_WEIGHT,
        TEXT_COLOR,
        MAX_ROWS,
        CID,
        EID,
        PID,
        BUTTON_NAME,
        BUSINFO,
        BUSINFO_ITEM,
        FOR_EACH,
        MIF,
        CUSTOMER,
        LOTTIE,
        PROGRESS,
        MAX_PROGRESS,
        PROGRESS_COLOR,
        OPACITY
    }

    var type: ResourceType? = null

    var resourceValue: String? = null
    var resourceValueList: java.util.ArrayList<Any>? = null
    var resourceValueMap: Map<String,Any>? = null
    var resourceMap : HashMap<String, ResourceData>? = null
    /**
     * Each element is its own map from name to ResourceData, so children form a list of keyed
     * groups.
     */
    var childrenList : java.util.ArrayList<HashMap<String, ResourceData>>? = null
    var childrenMap: HashMap<String, ResourceData>? = null

    /**
     * Internal, so only code in the same module can set the parent.
     */
    internal var parentView: ContainerWidget? = null

    var viewModel: BaseViewModel? = null

    var placeholderView: View? = null

    /**
     * Starts empty, so widgets can be added without a null check.
     */
    internal var view : ArrayList<IWidget> = ArrayList()

    var richText: ArrayList<RichTextModel> = ArrayList()
}
