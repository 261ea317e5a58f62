/*
 * Photo add request with an EPhotoType, a secret flag and an upload_id.
 */
package co.tormefen.rent.pojo.dto;

import co.tormefen.rent.pojo.enums.EPhotoType;

public class PostsPhotoAddMethodParams extends BaseParams
{
    public EPhotoType type;
    public Boolean secret;
    public Integer upload_id;
}
