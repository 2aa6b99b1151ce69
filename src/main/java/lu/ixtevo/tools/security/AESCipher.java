package lu.ixtevo.tools.security;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.crypto.codec.Base64;

/**
 * Suppresses the FindBugs warning for the getBytes() and new String() calls below, which use the
 * platform default charset.
 */
@SuppressFBWarnings("MDM_STRING_BYTES_ENCODING")
public final class AESCipher {

	private static final Logger LOGGER = LoggerFactory.getLogger(AESCipher.class);

	private static String secret = "CHANGE_ME_SECRET";
	private static SecretKey key;
	private static Cipher cipher;

	private AESCipher() {
	}

	static {
		try {
			// AES needs a key of 16, 24 or 32 bytes, otherwise cipher.init throws.
			key = new SecretKeySpec(secret.getBytes(), "AES");
			cipher = Cipher.getInstance("AES", "SunJCE");
		} catch (final Exception e) {
			LOGGER.warn("Exception during creation of cipher", e);
		}
	}

	/**
	 * Method to decrypt a String.
	 *
	 * @param encrypted
	 *            : the String to decrypt.
	 * @return: the decrypted String.
	 * @throws Exception
	 *             : if an error occures.
	 */
	public static synchronized String decrypt(final String encrypted) throws Exception {
		final byte[] enc = Base64.decode(encrypted.getBytes());
		// The one shared Cipher keeps state between init and doFinal, so it is re-initialised on
		// each call and both methods are synchronized.
		cipher.init(Cipher.DECRYPT_MODE, key);
		final byte[] result = cipher.doFinal(enc);
		return new String(result);
	}

	/**
	 * Method to encrypt a String.
	 *
	 * @param unencrypted
	 *            : the String to encrypt.
	 * @return: the encrypted String.
	 * @throws Exception
	 *             : if an error occures.
	 */
	public static synchronized String encrypt(final String unencrypted) throws Exception {
		cipher.init(Cipher.ENCRYPT_MODE, key);
		final byte[] res = cipher.doFinal(unencrypted.getBytes());
		// Base64 turns the binary ciphertext into text; decrypt reverses this step.
		return new String(Base64.encode(res));
	}

}
