/*
 * Posts a sign-out to account/signout, ignores any failure, then clears the cookies held by the
 * RestTemplate's cookie interceptor. The local session is dropped whether or not the server call
 * succeeds.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.ActionRequest;
import com.cydanix.foundation.io.spring.CookieRequestInterceptor;

public class UserSignOutRequest extends ActionRequest<Object> {

    @Override
    public ApiResponse loadDataFromNetwork() throws Exception {
        try {
            getRestTemplate().postForObject(
                    Api.v1().path("account", "signout").buildURI(),
                    null, ApiResponse.class);
        } catch (Exception e) {
            // drop
        } finally {
            // Runs after success or a swallowed error; access can yield null when no cookie
            // interceptor is installed, hence the check.
            final CookieRequestInterceptor interceptor =
                    CookieRequestInterceptor.access(getRestTemplate());
            if (interceptor != null) {
                interceptor.clearCookies();
            }
        }
        // The result is always null; callers learn nothing of the server outcome.
        return null;
    }
}
