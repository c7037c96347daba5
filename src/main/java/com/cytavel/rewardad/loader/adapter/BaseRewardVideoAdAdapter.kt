/*
 * Joins the lifecycle base, the source of the nullable context, with the load contract.
 */
package com.cytavel.rewardad.loader.adapter

import android.content.Context
import com.cytavel.rewardad.loader.BaseLifecycle

internal abstract class BaseRewardVideoAdAdapter(context: Context): BaseLifecycle(context), RewardAdapter {
}
