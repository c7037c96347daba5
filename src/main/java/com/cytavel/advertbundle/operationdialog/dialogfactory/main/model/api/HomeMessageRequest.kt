package com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.api

import com.cytavel.networking.http.core.BaseRequest2

/** Asks for the home page's messages (its dialogs and pushes). */
class HomeMessageRequest : BaseRequest2()
