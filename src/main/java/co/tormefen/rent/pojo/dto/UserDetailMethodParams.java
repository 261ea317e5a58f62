/*
 * Holds requests as a list of maps from String keys to Object values, so each value needs a cast
 * when it is read.
 */
package co.tormefen.rent.pojo.dto;

import java.util.List;
import java.util.Map;

//用户详细个人资料
public class UserDetailMethodParams extends BaseParams {
    public List<Map<String, Object>> requests;
}
