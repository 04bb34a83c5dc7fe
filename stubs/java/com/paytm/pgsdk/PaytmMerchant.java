// Stand-in for an outside payment library that can't be had here, written from the app's calls
// (Payment.onStartTransaction); not the maker's code. Holds the merchant's checksum URLs; the stand-in
// never calls them.
package com.paytm.pgsdk;

public class PaytmMerchant {

    private final String checksumGenerationUrl;
    private final String checksumVerificationUrl;

    public PaytmMerchant(String checksumGenerationUrl, String checksumVerificationUrl) {
        this.checksumGenerationUrl = checksumGenerationUrl;
        this.checksumVerificationUrl = checksumVerificationUrl;
    }
}
