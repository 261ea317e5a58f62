/*
 * Ten notify targets, spelled as shown, including NO_RESPONSD, because serialization stores names.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum ENotifyType implements Serializable {
    NOTIFY_DIALOG,
    MAIN_PAGE,
    CHAT_PAGE,
    WEB_VIEW_1,
    WEB_VIEW_2,
    NO_RESPONSD,
    SETTING_PAGE,
    VIDEO_AUTH,
    SEND_HONGBAO,
    FREE_BUY
}
