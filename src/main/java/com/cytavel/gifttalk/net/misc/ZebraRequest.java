/*
 * Reads the state of a code from the v1 API: whether it has been used and its url. The type picks
 * the collection (secret_qrcodes, secret_barcodes or qrcodes), the token is the next path segment,
 * and the secret is sent as the "password" query parameter. Secret types also get a trailing
 * "status" segment, while a plain QR code is read from the code resource itself. The setters
 * change type, token or secret, and these are read only when the request runs.
 */
package com.cytavel.gifttalk.net.misc;

import com.cytavel.gifttalk.model.ZebraToken;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

public class ZebraRequest extends SpringAndroidSpiceRequest<ZebraRequest.ZebraCodeState> {

    /**
     * Unknown fields are ignored, and only "used" and "url" are mapped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ZebraCodeState {
        /**
         * 是否被使用过
         */
        @JsonProperty("used")
        public boolean used;

        @JsonProperty("url")
        public String url;

    }

    /**
     * A typed wrapper so that data is read as a ZebraCodeState.
     */
    public static class ZebraResponse extends ApiResponse<ZebraCodeState> {}

    private int mType;
    private String mToken;
    private String mSecret;

    /**
     * The secret is left null here, and it is then sent as an empty password.
     */
    public ZebraRequest(int type, String token) {
        this(type, token, null);
    }

    public ZebraRequest(int type, String token, String secret) {
        super(ZebraCodeState.class);
        mType = type;
        mToken = token;
        mSecret = secret;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public String getSecret() {
        return mSecret;
    }

    public void setSecret(String mSecret) {
        this.mSecret = mSecret;
    }

    @Override
    public ZebraCodeState loadDataFromNetwork() throws Exception {
        // For a secret barcode with token "abc" and no secret, the segments are secret_barcodes,
        // abc and status, and password is empty. A type that matches none of the three constants
        // passes null as the first segment.
        Api builder = Api.v1();
        builder
                .path(
                        mType == ZebraToken.TYPE_SECRET_QRCODE ? "secret_qrcodes" :
                        (mType == ZebraToken.TYPE_SECRET_BARCODE ? "secret_barcodes" :
                        (mType == ZebraToken.TYPE_QRCODE ? "qrcodes" : null))  ,
                        mToken)
                .query("password", mSecret == null ? "" : mSecret);
                // The "status" segment is added after the query is set, and only for non-plain
                // codes.
                if (mType != ZebraToken.TYPE_QRCODE) {
                    builder.path("status");
                }
        ZebraResponse response = getRestTemplate().getForObject(
                builder.buildURI(),
                ZebraResponse.class
        );
        // The unwrapped state is returned directly.
        return response.data;
    }

}
