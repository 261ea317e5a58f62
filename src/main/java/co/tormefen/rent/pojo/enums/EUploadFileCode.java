/*
 * Thirteen upload kinds, read by UploadFileToUpYunMethodParams.type and
 * UploadServiceLicenseMethodParams.action_type. Renaming one breaks names that were serialized
 * earlier.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EUploadFileCode implements Serializable {
    UPLOAD_PHOTO_ON_REGISTER,
    MODIFY_HEAD_PHOTO,
    MODIFY_MAIN_PAGE_BACKGROUND,
    VERIFY_IDENTITY,
    UPLOAD_PHOTO,
    GIFT_PHOTO,
    VIDEO_VERIFY_PHOTO,
    FEEDBACK_PHOTO,
    VIDEO_VERIFY_VIDEO,
    AUDIO_INTRODUCE,
    CHAT_PHOTO,
    CHAT_AUDIO,
    FACE_RECOGNISE_PIC
}
