/*
 * Encodes ERoleType as 2 for ROLE_TYPE_EMPLOYEE, 1 for ROLE_TYPE_EMPLOYER and 0 for anything else,
 * and decodes it back, with unknown codes becoming NONE.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.ERoleType;

public class ERoleTypeUtil {

	public static Integer toInt(ERoleType enumValue) {
		return  enumValue == ERoleType.ROLE_TYPE_EMPLOYEE ? 2
				: enumValue == ERoleType.ROLE_TYPE_EMPLOYER ? 1 : 0;
	}
	
	public static ERoleType toEnum(Integer intValue) {
		return intValue == 2 ? ERoleType.ROLE_TYPE_EMPLOYEE
				: intValue == 1 ? ERoleType.ROLE_TYPE_EMPLOYER : ERoleType.NONE;
	}

}
