/*
 * Product list request in which filter holds an org.json JSONObject, so nested criteria can sit
 * beside the flat string fields.
 */
package co.tormefen.rent.pojo.dto;

import org.json.JSONObject;

public class GetSecooProductsParams extends BaseParams
{
    public Integer page;
    public Boolean isFromBrand;
    public String  brand;
    public String  category;
    public String  orderBy;
    public JSONObject filter;
    public String keyword;
}
