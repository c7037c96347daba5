/*
 * Drives automatic map following from a stream of locations. The manager observes
 * mapLocationFollowObserver, and each point goes to onLatLngChanged. The first point becomes the
 * baseline; later points call forceAutoAndMove when following is enabled, the app is in the
 * foreground, the Fragment is shown and the point is far enough away or an interval has passed.
 * Any value on latLngLiveData calls pause, which drops the observer until resume registers it
 * again. start only registers when the manager is neither paused nor already observing.
 */
package com.cytavel.recommend.follow

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.cytavel.map.util.MapTracker
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.recommend.view.ViewTreeUtils
import com.cytavel.recommend.follow.contract.ForceAutoMoveController
import com.cytavel.recommend.follow.contract.FollowHelper
import com.cytavel.recommend.follow.contract.LatLngObservable
import com.cytavel.recommend.model.IRecommendLatLng
import com.cytavel.recommend.utils.AppContextHolder
import com.cytavel.recommend.utils.LatLngUtils
import com.cytavel.recommend.utils.LocationFollowSettings
import com.cytavel.recommend.utils.ResourceTextUtils

internal class MapLocationFollowManagerImpl(
    private val mapLocationFollowObserver: LatLngObservable,
    private val mapLocationFollowForceAutoAndMove: ForceAutoMoveController,
    private val lifecycleOwner: LifecycleOwner
) : Observer<IRecommendLatLng>, FollowHelper {

    /**
     * Guards against registering this observer twice.
     */
    private var isObserving = false
    /**
     * The point the map last followed; distances are measured from it, not from the latest update.
     */
    private var currentLatLng: IRecommendLatLng? = null
    /**
     * Set by pause and cleared only by resume, so start does nothing in between.
     */
    private var isPaused = false
    /**
     * Read once at construction: first switches following on, second is the distance threshold,
     * and third goes to isIntervalReached.
     */
    private val followSettings: Triple<Boolean, Int, Int> =
        LocationFollowSettings.getFollowConfig(AppContextHolder.getApplication().applicationContext)

    init {
        lifecycleOwner.lifecycleScope.launchWhenResumed {
            mapLocationFollowObserver.latLngLiveData().observe(lifecycleOwner) {
                //map滑动时暂停
                pause()
            }
        }
    }

    override fun start() {
        if (isPaused) {
            return
        }
        if (isObserving) {
            return
        }
        // Removing first means a stale registration cannot leave the observer attached twice.
        mapLocationFollowObserver.removeObserver(this)
        mapLocationFollowObserver.observe(lifecycleOwner, this)
        isObserving = true
    }

    override fun onChanged(value: IRecommendLatLng?) {
        onLatLngChanged(value)
    }

    fun onLatLngChanged(latLng: IRecommendLatLng?) {
        latLng ?: return
        // The first non-null point only sets the baseline and never triggers a move.
        if (currentLatLng == null) {
            currentLatLng = latLng
        } else if (followSettings.first && !AppState.getInstance().isBackGround) {
            // Deferred until the owner is resumed, so visibility and hidden checks run then, not
            // when the point arrives.
            lifecycleOwner.lifecycleScope.launchWhenResumed {
                // Only move while the fragment's view is shown
                if (ViewTreeUtils.isParentVisible((lifecycleOwner as? Fragment)?.view?.parent)) {
                    // A non-Fragment owner always returns here, so only a shown Fragment can move
                    // the map.
                    if (lifecycleOwner !is Fragment || (lifecycleOwner as Fragment).isHidden) {
                        //在fragment内部，hidden之后不再移动
                        return@launchWhenResumed
                    }
                    val delta = LatLngUtils.distance(latLng, currentLatLng!!)
                    // With a threshold of 50, a distance of 60 moves the map, while 30 moves it
                    // only if the interval has been reached.
                    if (delta > followSettings.second ||
                        LatLngUtils.isIntervalReached(followSettings.third)
                    ) {
                        try {
                            // The target is cleared and force-auto is set before forceAutoAndMove
                            // runs.
                            mapLocationFollowForceAutoAndMove.setTarget(null)
                            mapLocationFollowForceAutoAndMove.setForceAuto(true)
                            mapLocationFollowForceAutoAndMove.forceAutoAndMove(true)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            MapTracker.show(
                                ResourceTextUtils.getString("location_follow_no")
                            )
                            // A failed move keeps the old baseline, so the next point is measured
                            // against it.
                            return@launchWhenResumed
                        }
                        try {
                            // The baseline advances only after a successful move.
                            currentLatLng = latLng
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        MapTracker.show(ResourceTextUtils.getString("location_follow_no"))
                    }
                }
            }
        }
    }

    override fun pause() {
        if (isPaused) {
            return
        }
        // The observer is removed only if it is registered; repeated pauses return early.
        if (isObserving) {
            isObserving = false
            mapLocationFollowObserver.removeObserver(this)
        }
        isPaused = true
    }

    override fun resume() {
        // Does nothing unless paused; otherwise it registers again the same way start does.
        if (isPaused) {
            mapLocationFollowObserver.removeObserver(this)
            mapLocationFollowObserver.observe(lifecycleOwner, this)
            isObserving = true
            isPaused = false
        }
    }

}
