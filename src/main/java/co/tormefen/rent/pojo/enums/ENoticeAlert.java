/*
 * Four alert modes, from no notice through background only, foreground only, and both.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum ENoticeAlert implements Serializable {
    NO_NOTICE,
    ONLY_BACKGROUND,
    ONLY_FORGROUND,
    BOTH
}
