/*
 * Two share actions: a profile or a post.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum ESnsActionType implements Serializable {
    SHARE_PROFILE,
    SHARE_POST
}
