/*
 * Maps the deal action enum to and from the non-contiguous codes 1, 7, 12 and 13. Unmatched input
 * defaults to OO_DATE or 1.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EDealActionType;

import java.io.Serializable;

public class EDealActionTypeUtil implements Serializable {

    public static Integer toInt(EDealActionType type) {
        // For example, OM_DATE yields 12. A null type yields 1, the same code as OO_DATE.
        return type == EDealActionType.OO_DATE ? 1 : type == EDealActionType.OO_GIFT ? 7 : type == EDealActionType.OM_DATE ? 12 : type == EDealActionType.OM_GIFT ? 13 : 1;
    }

    public static EDealActionType toEnum(Integer level) {
        return level == 1 ? EDealActionType.OO_DATE : level == 7 ? EDealActionType.OO_GIFT : level == 12 ? EDealActionType.OM_DATE : level == 13 ? EDealActionType.OM_GIFT : EDealActionType.OO_DATE;
    }
}
