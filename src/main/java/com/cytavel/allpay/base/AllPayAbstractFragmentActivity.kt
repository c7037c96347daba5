package com.cytavel.allpay.base

import androidx.appcompat.app.AppCompatActivity

/**
 * 支付页面的 Activity 基类（Fragment 宿主）
 */
abstract class AllPayAbstractFragmentActivity : AppCompatActivity()
