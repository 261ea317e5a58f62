/*
 * Request parameters selecting a type by numeric code.
 */
package co.tormefen.rent.pojo.dto;

//服务器获取认证资料
public class StoreIdentifyMethodParams extends BaseParams {

    public static final Integer TYPE_ID = 2;

    public static final Integer TYPE_STUDENT = 3;

    public static final Integer TYPE_MODEL = 5;

    public static final Integer TYPE_OL = 7;

    /**
     * Expected to match one of the TYPE constants: 2, 3, 5 or 7.
     */
    public Integer type;

}
