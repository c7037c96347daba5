package com.cytavel.corebundle.check;

import com.talrelia.cknetworking.api.BaseApiResponse;

public class ApiResponseChecks {
    /**
     * 判断Token过期
     *
     * @param response the response to check
     * @return true if token expired
     */
    public static boolean isTokenExpired(BaseApiResponse response) {
        // Code 103 marks an expired token. A null response is never treated as expired.
        return response != null && response.getCode() == 103;
    }

    /**
     * Success means code 0 and, when requireData is set, a non-null data field. A null response
     * always fails.
     */
    public static boolean isSuccess(BaseApiResponse response, boolean requireData) {
        return response != null
                && response.getCode() == 0
                && (!requireData || response.getData() != null);
    }
}
