/*
 * A checked exception that Base64.decode throws for malformed input, keeping the underlying error.
 */
package cn.uc.gamesdk.lib.util.base64;

public class Base64DecoderException extends Exception {

	public Base64DecoderException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
