/*
 * Builds storage keys for uploaded assets and fetches the upload token that the inherited upload
 * flow needs before it sends a file. A key joins the asset type, today's date and a random token
 * with slashes, then appends "_a" and the extension. The token comes from a POST to the v1
 * "uptoken" endpoint and is read from the data field of the wrapped reply.
 */
package com.cytavel.gifttalk.net.misc;

import android.text.format.Time;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.cydanix.foundation.io.QiniuUploadRequest;
import com.cydanix.foundation.util.Strings;

import java.io.File;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.springframework.web.client.RestTemplate;

public class AssetUploadRequest extends QiniuUploadRequest {
    public static final String FORMAT_KEY = "%s/%s/%s";
    public static final String FORMAT_KEY_DATE = "%y%m%d";
    public static final int FORMAT_KEY_RANDOM_PART_LENGTH = 9;
    /**
     * The date part uses a two-digit year, then month, then day, and the random part is nine
     * characters. A call with type "audio" gives a key of the form audio/yymmdd/<nine random
     * characters>_a followed by extName exactly as passed.
     */
    public static String getResKey(String type, String extName) {
        Time time = new Time();
        time.setToNow();
        String dateStr = time.format(FORMAT_KEY_DATE);
        String resKey = String.format(FORMAT_KEY,
                type,
                dateStr,
                Strings.getRandomToken(FORMAT_KEY_RANDOM_PART_LENGTH));
        resKey += "_a";
        resKey += extName;
        return resKey;
    }
    /**
     * The extension is taken from the file's name only, so the file does not need to exist.
     */
    public static String getResKey(String type, File file) {
        return getResKey(type, Strings.getFileExtName(file.getName()));
    }

    /**
     * A concrete subclass that gives RestTemplate a fixed type, so the generic data field is read
     * as a QiniuToken.
     */
    private static class QiniuTokenResponse extends ApiResponse<QiniuToken> {}

    /**
     * Unknown fields are ignored, so extra properties in the token reply do not break parsing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class QiniuToken {
        @JsonProperty("uptoken")
        public String uptoken;
    }

    public AssetUploadRequest(File file, String resKey) {
        super(file, resKey);
    }

    @Override
    public String loadQiniuUploadToken() throws Exception {
        RestTemplate template = getRestTemplate();

        // The POST has no body.
        QiniuTokenResponse response = template.postForObject(
                Api.v1()
                        .path("uptoken")
                        .buildURI(),
                null,
                QiniuTokenResponse.class
        );

        return response.data.uptoken;
    }
}
