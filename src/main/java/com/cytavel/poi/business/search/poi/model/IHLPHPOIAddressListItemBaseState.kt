package com.cytavel.poi.business.search.poi.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of the search page's address list: an address (type 0), the common-address bar (1) or a tip (2). */
interface IHLPHPOIAddressListItemBaseState : MultiItemEntity
