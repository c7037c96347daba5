/*
 * Open reward-task base that adds nothing beyond the lifecycle base class.
 */
package com.cytavel.rewardad.presenter

import android.content.Context
import com.cytavel.rewardad.loader.BaseLifecycle

internal open class BaseRewardTask(context: Context) : BaseLifecycle(context)
