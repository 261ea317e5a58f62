/*
 * Error report request holding a string type and a string data payload.
 */
package co.tormefen.rent.pojo.dto;

public class ErrorReportMethodParams extends BaseParams
{
    public String type;
    public String data;
}
