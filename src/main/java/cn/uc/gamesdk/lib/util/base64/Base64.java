/*
 * Decodes standard Base64 with java.util.Base64's basic decoder. Bad input is reported as a
 * checked exception.
 */
package cn.uc.gamesdk.lib.util.base64;

/**
 * Base64解码，交由java.util.Base64完成
 */
public class Base64 {

	public static byte[] decode(String s) throws Base64DecoderException {
		try {
			return java.util.Base64.getDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			// The basic decoder rejects characters outside the standard alphabet, such as line
			// breaks, '-' or '_'. The original error is kept as the cause.
			throw new Base64DecoderException("bad base64: " + e.getMessage(), e);
		}
	}
}
