/*
 * Static helpers for URL encoding and Base64, including a pair that stores a string as big-endian
 * UTF-16 bytes before Base64 and reverses that on decode.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.codec.binary.Base64;

public class StringCodec {

	public static String lineSeparator = System.getProperty("line.separator");

	public static String urlEncode(String text) {
		try {
			// URLEncoder writes spaces as '+'; a literal plus is already %2B, so this replace
			// turns only spaces into %20.
			return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new Error(e);
		}
	}

	public static String encodeBase64Utf16(String text) {
		// Two bytes per char, high byte first: 'A' (0x0041) becomes 00 41, which encodes as AEE=.
		byte[] bytes = new byte[text.length() * 2];
		int pos = 0;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			byte lsb = (byte) ch;
			byte msb = (byte) (ch >>> 8);
			bytes[pos++] = msb;
			bytes[pos++] = lsb;
		}
		byte[] coded = Base64.encodeBase64(bytes, false);
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < coded.length; i++)
			buffer.append((char) coded[i]);
		return buffer.toString();
	}

	public static String encodeBase64(byte[] text) {
		byte[] coded = Base64.encodeBase64(text, false);
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < coded.length; i++)
			buffer.append((char) coded[i]);
		return buffer.toString();
	}

	public static String decodeBase64Utf16(String text) {
		byte[] data = decodeBase64(text);
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < data.length; i += 2) {
			char ch = 0;
			ch = (char) ((char) (data[i]) << 8);
			// Masking the low byte stops sign extension from overwriting the high byte; an odd
			// byte count runs past the array and throws.
			ch = (char) (ch | (data[i + 1] & 0xFF));
			buffer.append(ch);
		}
		return buffer.toString();
	}

	public static byte[] decodeBase64(String text) {
		byte[] coded = new byte[text.length()];
		for (int i = 0; i < text.length(); i++)
			coded[i] = (byte) text.charAt(i);
		return Base64.decodeBase64(coded);
	}

}
