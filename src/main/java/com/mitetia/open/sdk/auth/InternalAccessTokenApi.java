/*
 * Declares two AccessToken lookups on the "accessToken" resource: one from a user token and a
 * provider app ID, and one from the provider app ID alone.
 */
package com.mitetia.open.sdk.auth;

import com.mitetia.open.sdk.api.ApiParam;
import com.mitetia.open.sdk.api.ApiResource;
import com.mitetia.open.sdk.api.AuthBaseOpenApi;
import com.mitetia.open.sdk.auth.vo.AccessToken;

@ApiResource("accessToken")
public interface InternalAccessTokenApi extends AuthBaseOpenApi{

	AccessToken getByUserToken(@ApiParam("userToken") String userToken, @ApiParam("providerAppId") String providerAppId);

	AccessToken getByApp(@ApiParam("providerAppId") String providerAppId);
}
