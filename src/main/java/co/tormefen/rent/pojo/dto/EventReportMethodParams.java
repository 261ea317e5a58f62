/*
 * Event report request with a string event and an optional ref_id; PLAY_USER_AUDIP's value ends in
 * audio despite its name.
 */
package co.tormefen.rent.pojo.dto;

public class EventReportMethodParams extends BaseParams
{
    public static final String INSTALL_EMOTION = "install_emotion";
    public static final String UNINSTALL_EMOTION = "uninstall_emotion";
    public static final String PLAY_USER_AUDIP = "play_user_audio";

    public String event;
    public Integer ref_id;
}
