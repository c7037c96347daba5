package com.cytavel.rewardad.presenter

/** A page's reward-video loader; SparrowRewardAdService keeps one per page while the page lives. */
interface RewardAdLoader
