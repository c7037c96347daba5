package com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity

/** The home page's message answer (loadHomeMsg); CacheManager keeps the last one. */
class HomePageBean
