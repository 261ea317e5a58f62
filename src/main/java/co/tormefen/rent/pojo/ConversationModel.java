/*
 * Serializable chat message. It holds server fields (ids, text, typed `content_type`, string
 * coordinates, `created_at`) and local fields for thumbnail paths, emotion id, audio length and
 * send status. It has no logic.
 */
package co.tormefen.rent.pojo;

import co.tormefen.rent.pojo.enums.EMessageType;

import java.io.Serializable;
import java.util.Map;

public class ConversationModel implements Serializable {

    public Integer id;

    public Integer conversation_id;

    public String content;

    public EMessageType content_type;

    public Integer user_id;

    public Integer read;

    public String lat;

    public String lng;

    public String created_at;

    //缩略图的更变path
    public String thumbPhotoPath;

    //缩略图的更变path
    public String thumbAudioPath;

    //缩略图的更变dyEmotionId
    public Integer thumbDyEmotionId;

    //语音缓存的时长
    public Integer audioThumbDuration;

    /**
     * A raw, untyped map, so values must be cast by whoever reads them.
     */
    public Map richMap;

    //发送状态
    public Integer sendStatus;

    //转换信息的时候需要判断日期，并加上时间显示
    public boolean isRecordTime = false;

}
