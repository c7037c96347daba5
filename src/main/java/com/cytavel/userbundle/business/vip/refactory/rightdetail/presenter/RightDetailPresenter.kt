package com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.GiftEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.api.GetPropertyRequest
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.api.ReceiveGiftRequest
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.api.VipPropertyApi
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.network.ApiServiceLocator
import com.google.gson.Gson
import kotlinx.coroutines.launch

/**
 * The page's presenter reads the benefits, their index and the level from the activity's extras
 * ("list", "index", "levelGuid"); a benefit page's reads its benefit ("entity") and the level
 * from its arguments, asks the server for the benefit (aries.property.getProperty) and takes its
 * gift (aries.property.receiveGift), after which the gift shows as taken.
 */
class RightDetailPresenter(
    context: Context,
    private val view: RightDetailContract.View,
    private val arguments: Bundle? = null
) : AbstractMustLoginPresenter(context, view), RightDetailContract {

    private var property: PropertyEntity? = arguments?.getParcelable("entity")
    private val levelGuid: String? = arguments?.getString("levelGuid")

    override fun loadData() {
        val extras = (context as? Activity)?.intent?.extras ?: return
        val list: ArrayList<PropertyEntity?>? = extras.getParcelableArrayList("list")
        view.setData(list, extras.getInt("index", 0).coerceAtLeast(0), extras.getString("levelGuid") ?: "")
    }

    override fun onViewCreate() {
        property?.let { view.showProperty(it) }
        loadProperty()
    }

    override fun onViewReShow() {
        loadProperty()
    }

    private fun loadProperty() {
        val current = property ?: return
        coroutine.launch {
            val request = GetPropertyRequest(current.propGuid ?: "", levelGuid, current.propType)
            val response = ApiServiceLocator.getApiService(VipPropertyApi::class.java).getProperty(request)
                .awaitHiResponse(this@RightDetailPresenter)
            val data = response.data
            if (!response.isSuccess || data == null || isDestroy) {
                return@launch
            }
            val loaded = gson.fromJson(gson.toJson(data), PropertyEntity::class.java)
            property = loaded
            view.showProperty(loaded)
        }
    }

    override fun receiveGift() {
        val current = property ?: return
        coroutine.launch {
            val response = ApiServiceLocator.getApiService(VipPropertyApi::class.java)
                .receiveGift(ReceiveGiftRequest(current.propGuid ?: "", levelGuid))
                .awaitHiResponse(this@RightDetailPresenter)
            val data = response.data
            if (!response.isSuccess || data == null || isDestroy) {
                return@launch
            }
            current.isGiftTaken = true
            view.onGiftReceived(gson.fromJson(gson.toJson(data), GiftEntity::class.java), current)
        }
    }

    private companion object {
        val gson = Gson()
    }
}
