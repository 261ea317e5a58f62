/*
 * Four photo kinds, ordered photo, avatar, background, face.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

//照片类型
public enum EPhotoType implements Serializable {
    TYPE_PHOTO,
    TYPE_AVATAR,
    TYPE_BG,
    TYPE_FACE
}
