// Stand-in for an outside payment library that can't be had here, written from the app's calls
// (Payment.onStartTransaction); not the maker's code. Holds the order parameters.
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {

    private final Map<String, String> params;

    public PaytmOrder(Map<String, String> params) {
        this.params = new HashMap<>(params);
    }

    // For tests: the order parameters as the app gave them.
    public Map<String, String> getRequestParamMap() {
        return new HashMap<>(params);
    }
}
