package com.cytavel.middleware.tablibrary.listener

/**
 *
 * 选中或者取消选中tab
 *
 */
interface TabStateListener
