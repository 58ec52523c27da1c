/*
 * Fixes the ApiResponse payload type to a single User.
 */
package com.cytavel.gifttalk.net.api;

import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.model.container.ApiResponse;

public class UserResponse extends ApiResponse<User> {
}
