/*
 * Request parameters holding one boxed uid.
 */
package co.tormefen.rent.pojo.dto;

//验证视频资产
public class VerifyVideoAssetMethodParams extends BaseParams {

    public Integer uid;
}
