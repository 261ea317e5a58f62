/*
 * Request parameters carrying a list of integer ids for one call.
 */
package co.tormefen.rent.pojo.dto;

import java.util.List;

public class ApplyTransferGiftsParams extends BaseParams
{
    public List<Integer> ids;
}
