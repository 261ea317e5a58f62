/*
 * Delete request with string where_id and where_mctime_le fields.
 */
package co.tormefen.rent.pojo.dto;

import java.io.Serializable;

public class NoticesDeleteMethodParams extends BaseParams implements Serializable
{
    public String where_id;
    public String where_mctime_le;

}
