package com.cytavel.poi.data.business.search.model;

import com.cytavel.networking.http.core.ActionValue;

/** Updates an address of the user's search history: the same fields as saving a destination, under its own action. */
@ActionValue("hitch.common.updateUserHistoryAddress")
public class HLPHPOIUpdateUserHistoryAddressRequest extends HLPHPOISetHistoryDestinationRequest {
}
