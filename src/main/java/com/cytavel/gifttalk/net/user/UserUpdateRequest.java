/*
 * Updates the signed-in user by sending the User's fields as a form in a PUT to users/me. It then
 * re-reads users/me with a GET and returns the server's copy, not the object passed in. If the PUT
 * throws, the GET is skipped and the exception propagates.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.api.UserResponse;
import com.cytavel.gifttalk.net.base.ActionRequest;
import com.cytavel.gifttalk.net.base.FormBodyBuilder;

public class UserUpdateRequest extends ActionRequest<User> {

    private final User mUser;

    public UserUpdateRequest(User user) {
        super(User.class);

        mUser = user;
    }

    @Override
    public User loadDataFromNetwork() throws Exception {
        final FormBodyBuilder form = form().appendJacksonObject(mUser);
        getRestTemplate().put(
                Api.v1()
                        .path("users", "me").buildURI(),
                form.buildEntity());
        return getRestTemplate().getForObject(
                Api.v1()
                        .path("users", "me").buildURI(),
                UserResponse.class).data;
    }
}
