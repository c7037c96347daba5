package com.cytavel.allpay.base.view.rollingtextview.strategy

/** Rolls every changed character in one [direction]. */
class PayNormalAnimationStrategy(val direction: Direction)
