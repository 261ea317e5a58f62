/*
 * Request parameters carrying one string payload on top of the inherited base fields.
 */
package co.tormefen.rent.pojo.dto;

public class A9nReportParams extends BaseParams
{
    public String data;
}
