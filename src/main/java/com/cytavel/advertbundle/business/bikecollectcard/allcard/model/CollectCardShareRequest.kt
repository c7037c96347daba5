package com.cytavel.advertbundle.business.bikecollectcard.allcard.model

import com.cytavel.networking.http.core.BaseRequest2

/** Asks for the share content of the collected-cards page. */
class CollectCardShareRequest : BaseRequest2()
