/*
 * Request parameters carrying one string file_key.
 */
package co.tormefen.rent.pojo.dto;

public class FaceCreateParams extends BaseParams
{
    public String file_key;
}
