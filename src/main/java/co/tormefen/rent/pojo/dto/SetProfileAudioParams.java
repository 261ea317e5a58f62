/*
 * Request parameters that pair a file_key string with a boxed time value, both null until set.
 */
package co.tormefen.rent.pojo.dto;

//更改个人资料录制音频
public class SetProfileAudioParams extends BaseParams {

    public String file_key;

    public Integer time;

}
