// Stand-in for an outside payment library that can't be had here, written from the app's calls
// (Payment.onStartTransaction); not the maker's code.
// A billing stand-in: startPaymentTransaction always answers UNPAID (onTransactionFailure, on the main
// thread). Only test code can make it pay, by handing setServiceForTesting a subclass whose
// startPaymentTransaction calls onTransactionSuccess; the app never calls setServiceForTesting.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {

    private static PaytmPGService testService;

    protected PaytmOrder order;
    protected PaytmMerchant merchant;

    protected PaytmPGService() {
    }

    public static synchronized PaytmPGService getProductionService() {
        return testService != null ? testService : new PaytmPGService();
    }

    // Test code only: the instance getProductionService() hands out from now on (null restores the default).
    public static synchronized void setServiceForTesting(PaytmPGService service) {
        testService = service;
    }

    public void initialize(PaytmOrder order, PaytmMerchant merchant, Object certificate) {
        this.order = order;
        this.merchant = merchant;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumParams,
                                        final PaytmPaymentTransactionCallback callback) {
        final Bundle response = new Bundle();
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPMSG", "Payment gateway not available");
        if (order != null) {
            response.putString("ORDERID", order.getRequestParamMap().get("ORDER_ID"));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionFailure("Payment gateway not available", response);
            }
        });
    }
}
