/*
 * Wraps XXTEA encryption with Base64 transport, creates trade numbers from a type prefix, an
 * optional timestamp and random characters, and derives an MD5 fingerprint from three bundled
 * drawable images. A context must be set before the image methods run, and a timestamp must be set
 * before long trade numbers are created.
 */
package generalClass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import org.xxtea.XXTEA;

public class Encrypt {

	private String encryptXXTEA = "";
	private int defaultLength = 20;
	private String timeStamp;
	private final String XXTEA_KEY = "XXTEA_KEY_PLACEHOLDER";
	private final String[] encryptImage = { "en_image1", "en_image2",
			"en_image3" };

	private Context context;

	public Encrypt() {
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public String[] getEncryptImage() {
		return encryptImage;
	}

	public int getEncryptImage(int index) {
		return MResource.getStringIdentifier(this.getContext(),
				encryptImage[index], "drawable");
	}

	public void setDefaultLength(int defaultLength) {
		this.defaultLength = defaultLength;
	}

	public int getDefaultLength() {
		return defaultLength;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getXXTEA_KEY() {
		return XXTEA_KEY;
	}

	public String getTradeNo(String type, int length) {
		return genTradeNo(type.toUpperCase(), length);
	}

	public String encryptXXTEA(String rawData) {
		try {
			// Encrypts the UTF-8 bytes, then Base64-encodes them with DEFAULT flags, which adds
			// line breaks. A NullPointerException, for example from null input, returns "0".
			byte[] data = (rawData).getBytes(Charset.forName("UTF-8"));
			byte[] key = getXXTEA_KEY().getBytes(Charset.forName("UTF-8"));
			byte[] xxtea = XXTEA.encrypt(data, key);

			encryptXXTEA = Base64.encodeToString(xxtea, Base64.DEFAULT);

		} catch (NullPointerException e) {
			return "0";
		}

		return encryptXXTEA;
	}

	public String decryptXXTEA(String encryptData) {
		try {
			byte[] data = Base64.decode(encryptData, Base64.DEFAULT);
			byte[] key = getXXTEA_KEY().getBytes(Charset.forName("UTF-8"));

			// The decrypted bytes are turned into a string with the platform default charset.
			// Malformed Base64 returns "0".
			return new String(XXTEA.decrypt(data, key));

		} catch (IllegalArgumentException e) {
			return "0";
		}
	}

	public byte[] getBytesFromBitmap(int index) {
		Bitmap bmp = BitmapFactory.decodeResource(this.getContext()
				.getResources(), getEncryptImage(index));

		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		// Each image is re-encoded as JPEG at quality 70, so the bytes depend on the platform's
		// encoder.
		bmp.compress(Bitmap.CompressFormat.JPEG, 70, stream);

		return stream.toByteArray();
	}

	public String getByteString() {
		String key = "";

		// Concatenates the Base64 text of all three images in array order before hashing, so
		// reordering the array changes the result.
		for (int i = 0; i < getEncryptImage().length; i++) {
			key += Base64.encodeToString(getBytesFromBitmap(i), Base64.DEFAULT);
		}

		return GameSDK.md5(key);
	}

	private String genTradeNo(String type, int length) {
		final int MIN_LENGTH = 10;
		final int MAX_LENGTH = 32;

		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		String rndStr, preFix;
		int charsLength = chars.length() - 1;
		int preFixLen;
		int rndLength = 0;
		int random = 0;

		// Lengths outside 10 to 32 return the literal "Error!" instead of a number.
		if (length < MIN_LENGTH || length > MAX_LENGTH)
			return "Error!";

		preFixLen = type.length();

		// With type "AB" and length 12, 10 is below 16, so the result is "AB" plus 10 random
		// characters. With length 32 and a 10-character timestamp, the result is "AB" plus the
		// last 9 timestamp characters plus 21 random characters, 32 in total.
		boolean shortNo = length - preFixLen < 16;

		if (shortNo) {
			rndLength = length - preFixLen;
			preFix = type;
		} else {
			rndLength = length - preFixLen - getTimeStamp().length() + 1;
			preFix = type + getTimeStamp().substring(1);

		}

		rndStr = "";

		for (int j = 0; j < rndLength; j++) {
			// Chooses an index from 0 to 35 across the 36-character alphabet.
			random = (int) (Math.random() * (charsLength + 1));
			rndStr += chars.charAt(random);
		}

		return preFix + rndStr;
	}

}
