/*
 * Withdrawal request carrying an integer amount over the inherited base fields.
 */
package co.tormefen.rent.pojo.dto;

import java.io.Serializable;

public class CreateWithdrawalParams extends BaseParams implements Serializable
{
    public Integer amount;
}
