/*
 * License request params whose constructor sets client to "android" after the base constructor
 * runs.
 */
package co.tormefen.rent.pojo.dto;

public class GetWuKongLicenseParams extends BaseParams
{
    public String client;

    public GetWuKongLicenseParams()
    {
        super();
        client = "android";
    }
}
