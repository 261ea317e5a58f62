/*
 * Chat send request: an EMessageType plus text content and separate integer ids for audio, image,
 * emotion and location.
 */
package co.tormefen.rent.pojo.dto;

import co.tormefen.rent.pojo.enums.EMessageType;

public class ConversationsChatSendMethodParams extends BaseParams
{
    public EMessageType type;
    public String content;
    public Integer audio_id;
    public Integer image_id;
    public Integer emotion_id;
    public Integer location_id;
}
