/*
 * Holds an HTTP status and optional body text, with static checks that classify a response and
 * turn token or not-found bodies into exceptions. A null response counts as an error but never
 * triggers an exception.
 */
package lu.ixtevo.tools.http;

import lu.ixtevo.pssu.common.client.middleware.exception.InsufficientCredentialsException;
import lu.ixtevo.pssu.common.client.middleware.exception.InvalidTokenException;
import lu.ixtevo.pssu.common.exception.ResourceNotFoundException;
import lu.ixtevo.tools.android.AndroidLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestResponse {
	private static final Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(RestResponse.class));
	public static final String ERROR_TOKEN_INVALID = "INVALID_TOKEN";
	public static final String ERROR_TOKEN_INSUFFICIENT_CREDENTIALS = "INSUFFICIENT_CREDENTIALS";
	public static final String ERROR_NOT_FOUND = "NOT_FOUND";
	private final int httpStatus;
	private String content;

	public RestResponse(final int httpStatus)
	{
		this.httpStatus = httpStatus;
	}

	public RestResponse(final int httpStatus, final String content)
	{
		this.httpStatus = httpStatus;
		this.content = content;
	}

	public int getHttpStatus()
	{
		return httpStatus;
	}

	public String getContent()
	{
		return content;
	}

	/**
	 * Only 200, 201 and 202 count as success; for example 204 or 302 are errors, and so is a null
	 * response.
	 */
	public static boolean isError(RestResponse response)
	{
		if(response==null)
		{
			return true;
		}
		switch (response.getHttpStatus())
		{
		case 200:
		case 201:
		case 202:
			return false;
		default:
			return true;
		}
	}

	public static boolean isErrorOrHasNoContent(RestResponse response)
	{
		// Short-circuits on null, so getContent is never called on a null response; a 200 with no
		// body also returns true.
		return isError(response) || response.getContent()==null;
	}

	public static void generateTokenException(RestResponse response) throws InvalidTokenException, InsufficientCredentialsException
	{
		if(response!=null)
		{
			int status = response.getHttpStatus();
			// Any 401 throws InvalidTokenException whatever the body, while 403 needs the exact
			// INSUFFICIENT_CREDENTIALS body; a 403 with other content throws nothing.
			if(status == 401)
			{
				throw new InvalidTokenException();
			}else if(status == 403 && RestResponse.ERROR_TOKEN_INSUFFICIENT_CREDENTIALS.equals(response.getContent()))
			{
				log.warn(String.format("Error %s, tokenError %s", response.getHttpStatus(), RestResponse.ERROR_TOKEN_INSUFFICIENT_CREDENTIALS));
				throw new InsufficientCredentialsException();
			}
		}
	}

	public static void generateExceptions(RestResponse response)
			throws InvalidTokenException, InsufficientCredentialsException, ResourceNotFoundException
	{
		// Token checks run first, so a 401 throws before the 404 check is reached; a 404 throws
		// only with body NOT_FOUND.
		generateTokenException(response);
		if(response!=null)
		{
			int status = response.getHttpStatus();
			 if(status == 404 && RestResponse.ERROR_NOT_FOUND.equals(response.getContent()))
			{
				log.warn(String.format("Error %s, tokenError %s", response.getHttpStatus(), RestResponse.ERROR_TOKEN_INVALID));
				throw new ResourceNotFoundException();
			}
		}
	}
}
