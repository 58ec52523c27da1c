/*
 * Signs a user in by posting the account's fields as a form to oauth/signin, and returns the User
 * from the response. If the server answers 409 or 404, it falls back to sign-up instead. It
 * downloads the avatar from the account's avatar URL into a cache file and uploads it. It then
 * swaps the URL for the upload key and posts the account to oauth/signup. The passed-in Account is
 * changed in place on that path.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.Account;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.api.UserResponse;
import com.cytavel.gifttalk.net.base.ActionRequest;
import com.cytavel.gifttalk.net.base.FormBodyBuilder;
import com.cytavel.gifttalk.net.misc.AssetUploadRequest;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.octo.android.robospice.retry.RetryPolicy;
import com.cydanix.foundation.io.FileRequest;
import com.cydanix.foundation.io.QiniuUploadRequest;
import com.cydanix.foundation.util.Files;

import java.io.File;
import java.util.Locale;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class UserSignInRequest extends ActionRequest<User> {

    /**
     * Zero retries and zero delay, so a failed sign-in or sign-up is reported once rather than
     * re-sent; the one policy object is shared by every instance.
     */
    private static final RetryPolicy mRetryPolicy = new DefaultRetryPolicy(0, 0, 1.0f);

    private final Account mAccount;

    public UserSignInRequest(Account account) {
        super(User.class);

        setRetryPolicy(mRetryPolicy);

        mAccount = account;
    }

    @Override
    public User loadDataFromNetwork() throws Exception {
        final FormBodyBuilder form = form().appendJacksonObject(mAccount);

        try {
            return getRestTemplate().postForObject(
                    Api.v1()
                            .path("oauth", "signin").buildURI(),
                    form.buildEntity(), UserResponse.class).data;
        } catch (HttpClientErrorException e) {
            // unknown account: upload the avatar and sign up instead
            if (e.getStatusCode() == HttpStatus.CONFLICT ||
                    e.getStatusCode() == HttpStatus.NOT_FOUND) {
                // Blocking download into a fresh cache file named "avatar-…png"; a failure here
                // propagates and sign-up is never attempted.
                final File file =
                        new FileRequest(mAccount.getAvatarURL(), Files.createCacheFile(getContext(), "avatar-", ".png"))
                                .loadDataFromNetwork();
                final QiniuUploadRequest upload =
                        new AssetUploadRequest(file, AssetUploadRequest.getResKey("avatar", file));
                // The upload goes through this request's RestTemplate, so it uses the same client
                // setup as the sign-in call.
                upload.setRestTemplate(getRestTemplate());
                final String avatar = upload.loadDataFromNetwork().key;
                // From here the caller's Account holds the upload key, not the original URL; form2
                // is built afterwards so sign-up sends the key, while the first form still holds
                // the old URL.
                mAccount.setAvatarURL(avatar);
                final FormBodyBuilder form2 = form().appendJacksonObject(mAccount);
                return getRestTemplate().postForObject(
                        Api.v1()
                                .path("oauth").path("signup").buildURI(),
                        form2.buildEntity(), UserResponse.class).data;
            }
            // Other 4xx statuses are rethrown unchanged; 5xx errors are not
            // HttpClientErrorException and never reach this catch.
            throw e;
        }
    }

    /**
     * Example: getCacheKey("a", "b") gives "sign-in-a:b"; Locale.ENGLISH makes the formatting
     * independent of the device locale.
     */
    public static Object getCacheKey(String type, String key) {
        return String.format(Locale.ENGLISH, "sign-in-%s:%s", type, key);
    }
}
