/*
 * Sends a token as an HTTP header named token, carrying the given value.
 */
package lu.ixtevo.tools.http;

import org.apache.http.message.BasicHeader;

public class TokenHeader extends BasicHeader {

	private static final long serialVersionUID = 3356969806123487781L;

	public TokenHeader(String token) {
		super("token", token);
	}

}
