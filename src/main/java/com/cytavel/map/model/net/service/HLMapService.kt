/*
 * Declares the Retrofit endpoints the map layer uses to query its backend: reverse and forward
 * geocoding, drive, ride and walk routing, trip and driver tracks, smart recommendations,
 * destination prediction, keyword, smart and geofence POI search, a blacklist, server-issued
 * points and weather. Every method takes one request object as the @Body, so the converter set on
 * the Retrofit instance serializes it. Each method returns an unstarted Call whose payload is a
 * HiResponse wrapping the matching entity. Nothing is sent until a caller executes or enqueues
 * that Call, and each Call can be run only once.
 */
package com.cytavel.map.model.net.service

import com.cytavel.map.model.blacklist.BlackListEntity
import com.cytavel.map.model.drivepoint.DrivePointEntity
import com.cytavel.map.model.geo.GeoCodeEntity
import com.cytavel.map.model.net.api.HLDrivePointRequest
import com.cytavel.map.model.net.api.HLDriveRouteByIdRequest
import com.cytavel.map.model.net.api.HLDriveRouteRequest
import com.cytavel.map.model.net.api.HLDriverTrackRequest
import com.cytavel.map.model.net.api.HLGeoCodeRequest
import com.cytavel.map.model.net.api.HLLBSBlackListRequest
import com.cytavel.map.model.net.api.HLPoiSearchRequest
import com.cytavel.map.model.net.api.HLPoiSmartSearchRequest
import com.cytavel.map.model.net.api.HLPredictDestRequest
import com.cytavel.map.model.net.api.HLReGeoCodeRequest
import com.cytavel.map.model.net.api.HLRideRouteRequest
import com.cytavel.map.model.net.api.HLSmartRecommendRequest
import com.cytavel.map.model.net.api.HLTrackByDriOrderIdRequest
import com.cytavel.map.model.net.api.HLTrackByIdRequest
import com.cytavel.map.model.net.api.HLWalkRouteRequest
import com.cytavel.map.model.net.api.HLWeatherQueryRequest
import com.cytavel.map.model.poi.PoiSearchEntity
import com.cytavel.map.model.predictdest.PredictDestEntity
import com.cytavel.map.model.recommend.SmartRecommendEntity
import com.cytavel.map.model.regeo.ReGeoCodeEntity
import com.cytavel.map.model.route.DriveRouteByIdEntity
import com.cytavel.map.model.route.DriveRouteEntity
import com.cytavel.map.model.route.RideRouteEntity
import com.cytavel.map.model.route.WalkRouteEntity
import com.cytavel.map.model.track.DriverTrackEntity
import com.cytavel.map.model.track.HLTrackByDriOrderIdEntity
import com.cytavel.map.model.track.HLTrackByIdEntity
import com.cytavel.map.model.weather.WeatherQueryEntity
import com.cytavel.networking.http.core.HiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit builds the implementation at runtime from these annotations. Keyword, smart and
 * geofence searches all decode into PoiSearchEntity, and geofence search reuses the keyword
 * request type HLPoiSearchRequest, so those two calls share one request shape.
 */
interface HLMapService {
    /**
     * 逆地理编码
     */
    @POST
    fun getReGeoCodeResult(@Body params: HLReGeoCodeRequest): Call<HiResponse<ReGeoCodeEntity>>

    /**
     * 地理编码
     */
    @POST
    fun getGeoCodeResult(@Body params: HLGeoCodeRequest): Call<HiResponse<GeoCodeEntity>>

    /**
     * 道路规划
     */
    @POST
    fun getDriveRoute(@Body params: HLDriveRouteRequest): Call<HiResponse<DriveRouteEntity>>

    /**
     * 按id查询道路规划
     */
    @POST
    fun getDriveRouteById(@Body params: HLDriveRouteByIdRequest): Call<HiResponse<DriveRouteByIdEntity>>

    /**
     * 行程轨迹查询
     */
    @POST
    fun getTrackByIdResult(@Body params: HLTrackByIdRequest): Call<HiResponse<HLTrackByIdEntity>>

    /**
     * 智能推荐
     */
    @POST
    fun getSmartRecommendResult(@Body params: HLSmartRecommendRequest): Call<HiResponse<SmartRecommendEntity>>

    /**
     * 订单查询行程轨迹
     */
    @POST
    fun getTrackByDriOrderIdResult(@Body params: HLTrackByDriOrderIdRequest): Call<HiResponse<HLTrackByDriOrderIdEntity>>

    /**
     * 司机轨迹
     */
    @POST
    fun getDriverTrackResult(@Body params: HLDriverTrackRequest): Call<HiResponse<DriverTrackEntity>>

    /**
     * 预测终点
     */
    @POST
    fun getPredictDestinationResult(@Body params: HLPredictDestRequest): Call<HiResponse<PredictDestEntity>>

    /**
     * Requests a ride route; like the other routing calls, the route options travel only in the
     * body of HLRideRouteRequest.
     */
    @POST
    fun getRideRoute(@Body params: HLRideRouteRequest):Call<HiResponse<RideRouteEntity>>

    /**
     * Requests a walking route from the fields of HLWalkRouteRequest and decodes the reply into
     * WalkRouteEntity.
     */
    @POST
    fun getWalkRoute(@Body params: HLWalkRouteRequest):Call<HiResponse<WalkRouteEntity>>

    /**
     * 关键字搜索
     */
    @POST
    fun getPoiSearchResult(@Body params: HLPoiSearchRequest): Call<HiResponse<PoiSearchEntity>>

    /**
     * 智能搜索
     */
    @POST
    fun getSmartPoiSearchResult(@Body params: HLPoiSmartSearchRequest): Call<HiResponse<PoiSearchEntity>>

    /**
     * 地理围栏检索
     */
    @POST
    fun getGeofenceSearchResult(@Body params: HLPoiSearchRequest): Call<HiResponse<PoiSearchEntity>>

    // 黑名单
    @POST
    fun getBlackListResult(@Body params: HLLBSBlackListRequest): Call<HiResponse<BlackListEntity>>

    // 获取服务端下发的点位
    @POST
    fun getDrivePointResult(@Body params: HLDrivePointRequest): Call<HiResponse<DrivePointEntity>>

    /**
     * Queries weather with the same POST-with-body pattern and returns the result wrapped in
     * HiResponse, like every other endpoint here.
     */
    @POST
    fun getWeatherQueryResult(@Body params: HLWeatherQueryRequest):Call<HiResponse<WeatherQueryEntity>>
}
