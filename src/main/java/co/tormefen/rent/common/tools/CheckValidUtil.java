/*
 * Tests a phone number against one regex per area index; an index outside 0 to 3 is treated as
 * invalid.
 */
package co.tormefen.rent.common.tools;

/**
 * Phone number checks per area: 0 mainland China, 1 Hong Kong, 2 Macau, 3 Taiwan.
 */
public class CheckValidUtil {

	/**
	 * For example, "13812345678" matches mainland 1 + 10 digits.
	 */
	private static final String[] PHONE_PATTERNS = {"1\\d{10}", "[569]\\d{7}", "6\\d{7}", "0?9\\d{8}"};

	public static boolean isValidPhoneNum(String phone, int areaType) {
		if (phone == null || areaType < 0 || areaType >= PHONE_PATTERNS.length) {
			return false;
		}
		return phone.matches(PHONE_PATTERNS[areaType]);
	}
}
