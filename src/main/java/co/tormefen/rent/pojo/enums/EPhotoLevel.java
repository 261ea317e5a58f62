/*
 * Two photo visibility levels: PUBLIC and VIP_ONLY.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EPhotoLevel implements Serializable {
    PUBLIC,
    VIP_ONLY
}
