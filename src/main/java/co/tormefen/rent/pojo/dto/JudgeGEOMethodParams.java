/*
 * Request parameters carrying latitude and longitude as boxed floats.
 */
package co.tormefen.rent.pojo.dto;

public class JudgeGEOMethodParams extends BaseParams
{
    public Float lat;
    public Float lng;
}
