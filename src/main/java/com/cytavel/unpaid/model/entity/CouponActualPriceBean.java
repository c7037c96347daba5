package com.cytavel.unpaid.model.entity;

import java.io.Serializable;

/** A product's actual price as the server sends it (CouponDetailBean.actualPrice); no caller reads its fields. */
public class CouponActualPriceBean implements Serializable {
}
