/*
 * Lists the four authentication modes; Gson reads and writes each constant as the lowercase string
 * in its SerializedName annotation.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.autoconfig;

import com.google.gson.annotations.SerializedName;

/**
 * HTTP authentication enum values definition.
 * 
 */
public enum AuthenticationModeEnum {

	@SerializedName("http")
	HTTP,
	@SerializedName("https")
	HTTPS,
	@SerializedName("https_server")
	HTTPS_SERVER,
	@SerializedName("https_mutual")
	HTTPS_MUTUAL;

}
