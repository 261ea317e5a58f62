/*
 * Action request with enum action and deny types, a deal_sign_str, and integer rel_id and uid.
 */
package co.tormefen.rent.pojo.dto;

import co.tormefen.rent.pojo.enums.EDatingActionType;
import co.tormefen.rent.pojo.enums.EDenyType;

public class DealActionMethodParams extends BaseParams
{
    public EDatingActionType action_type;
    public EDenyType deny_type;
    public String deal_sign_str;
    public Integer rel_id;
    public Integer uid;
}
