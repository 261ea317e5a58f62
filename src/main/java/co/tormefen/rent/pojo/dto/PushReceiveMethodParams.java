/*
 * Request parameters adding no fields beyond the inherited base ones.
 */
package co.tormefen.rent.pojo.dto;

public class PushReceiveMethodParams extends BaseParams
{
}
