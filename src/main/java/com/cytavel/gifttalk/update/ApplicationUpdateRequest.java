/*
 * Fetches update details over HTTPS as a RoboSpice request. The spice service calls
 * loadDataFromNetwork, which GETs the update endpoint, parses the ApiResponse envelope and returns
 * only its data payload.
 */
package com.cytavel.gifttalk.update;

import com.veldebex.VeldeBexConfig;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.net.URI;

public class ApplicationUpdateRequest extends SpringAndroidSpiceRequest<ApplicationUpdateInformation> {

	public static final String KEY = "update";

	public static final String URL_UPDATE_CHECK = "https://" + VeldeBexConfig.URI_AUTHORITY
			+ "/v1/updates?channel=android_release";

	public ApplicationUpdateRequest() {
		super(ApplicationUpdateInformation.class);
	}

	@Override
	public ApplicationUpdateInformation loadDataFromNetwork() throws Exception {
		// Binds to the UpdateResponse subclass because a generic ApiResponse type cannot be given
		// as a class literal.
		return getRestTemplate().getForObject(new URI(URL_UPDATE_CHECK), UpdateResponse.class).data;
	}

	/**
	 * Fixes the generic parameter so that RestTemplate knows which payload type to build.
	 */
	public static class UpdateResponse extends ApiResponse<ApplicationUpdateInformation> {
	}

}
