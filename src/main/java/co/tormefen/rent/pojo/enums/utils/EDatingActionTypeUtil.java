/*
 * Maps the dating action enum to and from codes 1 through 4 in the order OK, REFUSED, INVATE,
 * CANCEL. Both directions default to OK or 1.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EDatingActionType;

import java.io.Serializable;

public class EDatingActionTypeUtil implements Serializable {
    public static Integer toInt(EDatingActionType type) {
        return type == EDatingActionType.OK ? 1 : type == EDatingActionType.REFUSED ? 2 : type == EDatingActionType.INVATE ? 3 : type == EDatingActionType.CANCEL ? 4 : 1;
    }

    /**
     * Any code outside 1 to 4 becomes OK. A null Integer throws on unboxing.
     */
    public static EDatingActionType toEnum(Integer level) {
        return level == 1 ? EDatingActionType.OK : level == 2 ? EDatingActionType.REFUSED : level == 3 ? EDatingActionType.INVATE : level == 4 ? EDatingActionType.CANCEL : EDatingActionType.OK;
    }
}
