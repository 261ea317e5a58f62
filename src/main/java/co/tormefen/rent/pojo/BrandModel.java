/*
 * Serializable brand record holding a nullable id and a name.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class BrandModel implements Serializable {

    public Integer id;

    public String name;

}
