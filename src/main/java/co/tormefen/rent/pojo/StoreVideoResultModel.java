/*
 * Result pairing a user with a ref_id.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class StoreVideoResultModel implements Serializable {

    public UserModel user;
    public Integer ref_id;
}
