package com.cytavel.rewardad

/** The ad request under the name the loader's request and the task use: one thing with AdSlot. */
typealias AdSlot2 = AdSlot
