/*
 * Attaches recorded audio and a cover image, both already uploaded and named by their storage
 * keys, to a code described by a ZebraToken. It builds a form with a JSON widget list and the
 * token's secret as "password". Secret QR codes and secret barcodes get a POST to their own
 * collections, and plain QR codes get a PUT. Only the POST branch returns a reply; the PUT branch
 * returns null, and any other type sends nothing and also returns null.
 */
package com.cytavel.gifttalk.net.misc;

import com.cytavel.gifttalk.model.ZebraToken;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.ActionRequest;
import com.cytavel.gifttalk.net.base.FormBodyBuilder;
import com.cydanix.foundation.io.QiniuUploadRequest;

import java.util.Locale;

public class ZebraPostRequest extends ActionRequest<Object> {
    private ZebraToken mZebraToken;
    /**
     * Upload results whose key fields become the image and audio URLs in the widget JSON.
     */
    private QiniuUploadRequest.Response mCover;
    private QiniuUploadRequest.Response mAudio;
    /**
     * Duration of the audio, written into the JSON as a quoted string.
     */
    private float mAudioDuration;

    public ZebraPostRequest(ZebraToken token, QiniuUploadRequest.Response cover, QiniuUploadRequest.Response audio, float audioDuration) {
        super();
        mZebraToken = token;
        mCover = cover;
        mAudio = audio;
        mAudioDuration = audioDuration;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        Object result = null;
        // The JSON is built by hand as a two-element array: an audio widget with its URL and
        // duration, then an album with a single image URL. Locale.ENGLISH keeps a dot as the
        // decimal separator for %f, so a duration of 12.5f is sent as "12.500000".
        FormBodyBuilder builder = form()
                .append("widget_json",
                        String.format(
                                Locale.ENGLISH,
                                "[\n" +
                                        "    {\n" +
                                        "        \"type\": \"audio\",\n" +
                                        "        \"audio_url\": \"%s\",\n" +
                                        "        \"duration\": \"%f\"\n" +
                                        "    },\n" +
                                        "    {\n" +
                                        "        \"type\": \"album\",\n" +
                                        "        \"image_urls\": [\n" +
                                        "            \"%s\"\n" +
                                        "        ]\n" +
                                        "    }\n" +
                                        "]",
                                mAudio.key, mAudioDuration, mCover.key
                        )
                )
                .appendNonNull("password", mZebraToken.getSecret())
                ;
        // secret codes are posted, plain QR codes are updated in place
        switch(mZebraToken.getType()) {
            // Both secret types share this branch, and the path segment is chosen again by type:
            // secret_qrcodes or secret_barcodes, followed by the token key.
            case ZebraToken.TYPE_SECRET_QRCODE:
            case ZebraToken.TYPE_SECRET_BARCODE:
                // The reply is read as a generic ApiResponse and becomes the request's result.
                result = getRestTemplate().postForObject(
                        Api.v1()
                                .path(mZebraToken.getType() == ZebraToken.TYPE_SECRET_QRCODE ? "secret_qrcodes": "secret_barcodes", mZebraToken.getKey())
                                .buildURI(),
                        builder.buildEntity(),
                        ApiResponse.class
                );
                break;
            // A plain QR code is updated in place with PUT, which returns no body, so the result
            // stays null.
            case ZebraToken.TYPE_QRCODE:
                getRestTemplate().put(
                        Api.v1()
                                .path("qrcodes", mZebraToken.getKey())
                                .buildURI(),
                        builder.buildEntity()
                );
                break;
        }

        return result;
    }
}
