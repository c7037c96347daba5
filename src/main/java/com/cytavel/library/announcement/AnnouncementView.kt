/*
 * A clickable announcement bar that inflates its layout, applies styled attributes and hands data
 * and rotation to an AnnouncementController. The host calls init with a notice type, then calls
 * onPageIn and onPageOut as its page comes and goes. The controller's listener sets the text,
 * shows the bar and logs an exposure for each announcement, and it hides the bar on finish. A
 * click passes the current announcement's skipUrl to the configured callback and logs a click
 * event. Any exception from tracking is caught and ignored, so it does not interrupt display or
 * clicks.
 */
package com.cytavel.library.announcement

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.atlas.utils.ClickThrottle
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.library.announcement.model.AnnouncementModel

/**
 *
 * @desc  the announcement cell
 *
 */
class AnnouncementView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This is created together with the view, but it cannot be used until init runs, because its
     * queue and player are lateinit.
     */
    var announcementController: AnnouncementController = AnnouncementController()

    init {
        LayoutInflater.from(context).inflate(R.layout.lib_view_announcement, this)

        setOnClickListener(
            object : View.OnClickListener {
                private val throttle = ClickThrottle()
                override fun onClick(v: View?) {
                    if (!throttle.isNotDoubleTap()) return

                    // When the controller has no current announcement, the click does nothing: no
                    // callback runs and nothing is tracked.
                    val url = announcementController.currentAnnouncement ?: return

                    // configuration is lateinit, so AnnouncementConfig.init must run before the
                    // first click or this access throws. A null skipUrl is passed on as an empty
                    // string.
                    val callback = AnnouncementConfig.configuration.callback
                    callback?.invoke(context, url.skipUrl ?: "")

                    try {
                        HiUbtManager.getInstance().trackEvent(
                            ClickButtonEvent(
                                "platform",
                                "library_announcement",
                                "click_announcement"
                            ).apply {
                                putAllBusinessInfo(
                                    hashMapOf(
                                        "id" to url.id.toString(),
                                        "scene" to url.type.toString()
                                    )
                                )
                            }
                        )
                    } catch (throwable: Exception) {
                    }
                }
            })

        // The attributes are read inside try/finally so the TypedArray is recycled even if a
        // lookup throws. An exception stops the remaining attribute steps, and the affected views
        // keep their layout defaults.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.AnnouncementView, 0, 0)
        try {
            findViewById<TextView>(R.id.tv_content).apply {
                setTextColor(a.getColor(R.styleable.AnnouncementView_announcementTextColor, Color.WHITE))
                // The fallback 13F is taken as raw pixels, not sp, because the unit given is
                // COMPLEX_UNIT_PX.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.AnnouncementView_announcementTextSize, 13F))
            }
            findViewById<ImageView>(R.id.iv_notify_icon).setImageResource(
                a.getResourceId(
                    R.styleable.AnnouncementView_announcementLeftIcon,
                    R.drawable.lib_announcement_icon_default
                )
            )
            findViewById<ImageView>(R.id.iv_jump_icon).setImageResource(
                a.getResourceId(
                    R.styleable.AnnouncementView_announcementRightIcon,
                    R.drawable.lib_announcement_icon_white_enter
                )
            )
            // announcementPlayMode, which defaults to true, only sets whether the left icon is
            // visible.
            findViewById<ImageView>(R.id.iv_notify_icon).visibility =
                if (a.getBoolean(
                        R.styleable.AnnouncementView_announcementPlayMode,
                        true
                    )
                ) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.iv_jump_icon).visibility =
                if (a.getBoolean(
                        R.styleable.AnnouncementView_announcementSkipIconShow,
                        true
                    )
                ) View.VISIBLE else View.GONE
            // isGone defaults to true, so the bar starts hidden and first appears when
            // onAnnouncement makes it visible.
            visibility = if (a.getBoolean(
                    R.styleable.AnnouncementView_isGone,
                    true
                )
            ) View.GONE else View.VISIBLE
        } catch (e: Exception) {
        } finally {
            a.recycle()
        }

        // The default shape is applied only when no background was set, for example from XML.
        if (background == null) {
            background = ContextCompat.getDrawable(context, R.drawable.lib_announcement_shape_default_bg)
        }
    }

    /**
     * This must be called before onPageIn. It creates the controller's queue and player, and
     * attaching the listener needs the player to exist.
     */
    fun init(context: Context, noticeType: Int, cacheFirst: Boolean) {
        announcementController.init(context, noticeType, cacheFirst)
        announcementController.setListener(object : AnnouncementListener {
            override fun onFinish() {
                // The controller calls this after an empty load, and it hides the whole bar.
                visibility = View.GONE
            }

            override fun onAnnouncement(announcementModel: AnnouncementModel) {
                findViewById<TextView>(R.id.tv_content).text = announcementModel.content
                visibility = View.VISIBLE
                // The right arrow shows only when the announcement has a non-empty skipUrl. This
                // runs for every announcement and overrides the announcementSkipIconShow attribute
                // set at inflation.
                findViewById<ImageView>(R.id.iv_jump_icon).visibility =
                    if (announcementModel.skipUrl.isNullOrEmpty()) View.GONE else View.VISIBLE

                try {
                    HiUbtManager.getInstance().trackEvent(
                        ExposeEvent(
                            "platform",
                            "library_announcement",
                            "expose_announcement",
                            announcementModel.id.toString(),
                            1
                        ).apply {
                            putAllBusinessInfo(
                                hashMapOf(
                                    "id" to announcementModel.id.toString(),
                                    "scene" to announcementModel.type.toString()
                                )
                            )
                        }
                    )
                } catch (throwable: Exception) {
                }
            }
        })
    }

    fun onPageIn() {
        // start throws IllegalStateException if init has not been called. Each call attaches a
        // fresh queue listener and loads the queue again.
        announcementController.start()

        try {
            HiUbtManager.getInstance().trackEvent(PageViewEvent("platform", "library_announcement"))
        } catch (throwable: Exception) {
        }
    }

    fun onPageOut() {
        try {
            HiUbtManager.getInstance().trackEvent(PageViewOutEvent("platform", "library_announcement"))
        } catch (throwable: Exception) {
        }
        // Only the player is stopped here. The queue and controller remain, so a later onPageIn
        // can start again.
        announcementController.stop()
    }

}
