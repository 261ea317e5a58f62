/*
 * Request parameters carrying a list of integer ids to delete.
 */
package co.tormefen.rent.pojo.dto;

import java.util.List;

public class DeleteBoxGiftsParams extends BaseParams
{
    public List<Integer> ids;
}
