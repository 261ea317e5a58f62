/*
 * Eight message content kinds, from TEXT at ordinal 0 to PAY_INFO.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EMessageType implements Serializable {
    TEXT,
    IMAGE,
    AUDIO,
    VIDEO,
    EMOTION,
    LOCATION,
    TIP,
    PAY_INFO
}
