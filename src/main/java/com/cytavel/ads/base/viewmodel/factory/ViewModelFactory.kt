/*
 * Creates a BaseViewModel for a reflected field, using the field's declared type as the class
 * asked of ViewModelProvider. A given Fragment or FragmentActivity owner therefore gets back the
 * same instance each time.
 */
package com.cytavel.ads.base.viewmodel.factory

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.cytavel.ads.base.viewmodel.BaseViewModel
import java.lang.reflect.Field

object ViewModelFactory {

    private fun realCreateViewModel(field: Field, owner: ViewModelStoreOwner): BaseViewModel {
        // A parameterized field type is not a Class, so this cast would throw.
        val viewModelClass = field.genericType as Class<BaseViewModel>
        return ViewModelProvider(owner)[viewModelClass]
    }

    fun createViewModel(view: View, field: Field): BaseViewModel {
        // If the view's context is neither a Fragment nor a FragmentActivity, an anonymous
        // BaseViewModel held by no store is returned instead.
        val owner = when (view.context) {
            is Fragment -> view.context as Fragment
            is FragmentActivity -> view.context as FragmentActivity
            else -> null
        } ?: return object : BaseViewModel() {}
        return realCreateViewModel(field, owner)
    }

    fun createViewModel(fragment: Fragment, field: Field): BaseViewModel {
        return realCreateViewModel(field, fragment)
    }

    fun createViewModel(activity: FragmentActivity, field: Field): BaseViewModel {
        return realCreateViewModel(field, activity)
    }
}
