/*
 * Request parameters holding one boxed p_card_type code.
 */
package co.tormefen.rent.pojo.dto;

//Tyrant 暴君
public class StoreTyrantMethodParams extends BaseParams {

    public Integer p_card_type;
}
