/*
 * Maps EUploadFileCode values to numeric upload codes and back with two ternary chains that share
 * one table: 12 to 21 for the photo kinds, 41 for VIDEO_VERIFY_VIDEO, and 81 and 82 for the two
 * audio kinds. The chains list the codes out of numeric order. A new entry must go into both
 * chains, and its number must be checked against every existing one to keep the mapping
 * one-to-one.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EUploadFileCode;

public class EUploadFileCodeUtil{

    /**
     * The fallback 1 is not a code that toEnum lists. Null or an unlisted value therefore encodes
     * to 1 and decodes back as UPLOAD_PHOTO_ON_REGISTER, whose own code is 12.
     */
    public static Integer toInt(EUploadFileCode level) {
        return level == EUploadFileCode.UPLOAD_PHOTO_ON_REGISTER ? 12 :
                (level == EUploadFileCode.MODIFY_HEAD_PHOTO? 13:
                    (level == EUploadFileCode.MODIFY_MAIN_PAGE_BACKGROUND ? 14:
                        (level == EUploadFileCode.VERIFY_IDENTITY ? 15:
                            (level == EUploadFileCode.UPLOAD_PHOTO ? 16:
                                (level== EUploadFileCode.GIFT_PHOTO ? 17 :
                                    (level == EUploadFileCode.VIDEO_VERIFY_PHOTO?  18:
                                        (level == EUploadFileCode.FEEDBACK_PHOTO? 19:
                                            (level == EUploadFileCode.VIDEO_VERIFY_VIDEO?41:
                                                (level == EUploadFileCode.AUDIO_INTRODUCE? 82:
                                                    (level == EUploadFileCode.CHAT_PHOTO? 20:
                                                        (level == EUploadFileCode.CHAT_AUDIO? 81:
                                                            (level == EUploadFileCode.FACE_RECOGNISE_PIC? 21:1))))))))))));
    }

    /**
     * Unboxes level, so null throws NullPointerException. Any code outside the thirteen listed,
     * including 1, gives UPLOAD_PHOTO_ON_REGISTER.
     */
    public static EUploadFileCode toEnum(Integer level) {
        return level ==12 ? EUploadFileCode.UPLOAD_PHOTO_ON_REGISTER : 
            (level ==13 ? EUploadFileCode.MODIFY_HEAD_PHOTO: 
                (level==14 ? EUploadFileCode.MODIFY_MAIN_PAGE_BACKGROUND:
                    (level== 15 ? EUploadFileCode.VERIFY_IDENTITY : 
                        (level== 16 ? EUploadFileCode.UPLOAD_PHOTO :
                            (level== 17 ? EUploadFileCode.GIFT_PHOTO:
                                (level== 18? EUploadFileCode.VIDEO_VERIFY_PHOTO :
                                    (level== 19? EUploadFileCode.FEEDBACK_PHOTO : 
                                        (level== 41? EUploadFileCode.VIDEO_VERIFY_VIDEO :
                                            (level== 82? EUploadFileCode.AUDIO_INTRODUCE:
                                                (level== 20? EUploadFileCode.CHAT_PHOTO:
                                                    (level== 81? EUploadFileCode.CHAT_AUDIO:
                                                        (level==21? EUploadFileCode.FACE_RECOGNISE_PIC:EUploadFileCode.UPLOAD_PHOTO_ON_REGISTER))))))))))));
    }
}
