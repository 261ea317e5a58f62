/*
 * Recovers text from a wrapped Base64 string, returning null when the prefix is missing or any
 * step inside the try fails.
 */
package co.tormefen.rent.common.helper;

import android.util.Base64;

public class MyDecryptor {
	static final int random_length = 64;
	static final String START_WITH = "AES.5.";
	static final String EQUAL_SIGN = "=";

	public String decrypt(String sourceStr) {
		String resultStr = null;
		if (sourceStr.startsWith(START_WITH)) {
			try {
				String tmpStr = sourceStr.replaceFirst(START_WITH, "");
				// After the prefix come one digit counting the '=' signs to restore, one skipped
				// character, 64 filler characters, the reversed Base64 body and 64 more filler
				// characters; for example, a leading 2 appends "==" after reversing.
				String eqCount = tmpStr.substring(0, 1);
				int eqCountInt = Integer.valueOf(eqCount);
				tmpStr = tmpStr.substring(2, tmpStr.length());
				tmpStr = tmpStr.substring(random_length, tmpStr.length());
				tmpStr = tmpStr.substring(0, tmpStr.length() - random_length);

				StringBuilder reversedStr = new StringBuilder(tmpStr).reverse();
				for (int i = 0; i < eqCountInt; i++) {
					reversedStr.append(EQUAL_SIGN);
				}
				byte[] result = Base64.decode(reversedStr.toString(),
						Base64.DEFAULT);
				resultStr = new String(result);
			} catch (Exception e) {
				e.printStackTrace();
				resultStr = null;
			}
		}
		return resultStr;
	}
}
