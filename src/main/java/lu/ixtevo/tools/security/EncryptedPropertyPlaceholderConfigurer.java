/*
 * Extends Spring's placeholder substitution so that property values starting with the marker
 * prefix lose the prefix and are decrypted by AESCipher; other values, including null, pass
 * through unchanged. When decryption throws, the error is logged and the original prefixed text is
 * returned.
 */
package lu.ixtevo.tools.security;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * {@link PropertyPlaceholderConfigurer} implementation handling encrypted values.
 *
 */
public class EncryptedPropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer {

	private static final String ENC_VALUE_PREFIX = "encrypted!!";

	private static final Logger LOGGER = LoggerFactory.getLogger(EncryptedPropertyPlaceholderConfigurer.class);

	@Override
	protected String convertPropertyValue(final String originalValue) {
		String processedValue = originalValue;
		if ((processedValue != null) && processedValue.startsWith(ENC_VALUE_PREFIX)) {
			try {
				processedValue = AESCipher.decrypt(removePrefix(processedValue));
			} catch (final Exception e) {
				LOGGER.error("Error while decrypting value : {}, returning UNdecrypted value instead", originalValue);
			}
		}
		return processedValue;
	}

	/**
	 * Repeats the prefix check so that callers other than convertPropertyValue get an exception
	 * instead of a wrongly cut substring.
	 */
	protected static String removePrefix(final String originalValue) throws Exception {
		if ((originalValue == null) || !originalValue.startsWith(ENC_VALUE_PREFIX)) {
			throw new Exception("Invalid Parameter");
		}
		return originalValue.substring(ENC_VALUE_PREFIX.length());
	}
}
