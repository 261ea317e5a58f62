/*
 * Feedback request pointing at an item by ref_type and ref_id, with detail text, type, reason_type
 * and a file_key.
 */
package co.tormefen.rent.pojo.dto;

public class FeedbackAddMethodParams extends BaseParams
{
    public Integer ref_type;
    public Integer ref_id;
    public String detail;

    public Integer type;
    public Integer reason_type;


    public String file_key;
}
