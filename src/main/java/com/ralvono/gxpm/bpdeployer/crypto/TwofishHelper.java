package com.ralvono.gxpm.bpdeployer.crypto;

import java.nio.charset.Charset;
import java.util.zip.CRC32;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.TwofishEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;

/**
 * Credential cipher of the generated configuration files: Twofish (PKCS7 padding) over the UTF-8
 * text, carried as Base64.
 */
public class TwofishHelper
{
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** The key that config.xml and client.cfg credentials are encrypted with (32 bytes). */
	private static final String SERVER_KEY = "bpdeployer.credentials.key.v1.00";

	/**
	 * Checksums are exactly this many decimal digits, the low-order digits of the CRC.
	 */
	private static final int CHECKSUM_LENGTH = 6;

	public static String getServerKey()
	{
		return SERVER_KEY;
	}

	public static int getCheckSumLength()
	{
		return CHECKSUM_LENGTH;
	}

	/**
	 * The CRC-32 of the text in decimal, zero-padded on the left and cut to exactly length
	 * characters (its last ones).
	 */
	public static String checkSum(String text, int length)
	{
		CRC32 crc = new CRC32();
		crc.update(text.getBytes(UTF8));
		// The CRC value is 0 to 4294967295, so up to 10 digits. With length 6, 123 becomes
		// "000123" and 4294967295 becomes "967295".
		StringBuffer sum = new StringBuffer(Long.toString(crc.getValue()));
		while (sum.length() < length)
			sum.insert(0, '0');
		return sum.substring(sum.length() - length);
	}

	public static String encrypt64(String text, String key)
	{
		// Base64 output is ASCII, so reading its bytes as UTF-8 loses nothing.
		return new String(Base64.encode(process(true, text.getBytes(UTF8), key)), UTF8);
	}

	public static String decrypt64(String text, String key)
	{
		// Bad padding after decryption, for example from a wrong key, surfaces as
		// IllegalArgumentException from process. A wrong key can also yield garbled text with no
		// error.
		return new String(process(false, Base64.decode(text), key), UTF8);
	}

	/**
	 * encrypt64 of the text reversed.
	 */
	public static String encrypt64Reverse(String text, String key)
	{
		return encrypt64(new StringBuffer(text).reverse().toString(), key);
	}

	private static byte[] process(boolean encrypt, byte[] input, String key)
	{
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new TwofishEngine());
		cipher.init(encrypt, new KeyParameter(key.getBytes(UTF8)));
		// An upper bound. With PKCS7 on 16-byte blocks, encrypting 20 bytes gives 32 and 16 bytes
		// gives 32. Decryption strips the padding, so the result is trimmed below.
		byte[] output = new byte[cipher.getOutputSize(input.length)];
		int length = cipher.processBytes(input, 0, input.length, output, 0);
		try
		{
			length += cipher.doFinal(output, length);
		}
		catch (InvalidCipherTextException e)
		{
			// Rethrown unchecked so callers need no throws clause.
			throw new IllegalArgumentException(e);
		}
		byte[] result = new byte[length];
		System.arraycopy(output, 0, result, 0, length);
		return result;
	}
}
