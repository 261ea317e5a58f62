package co.tormefen.rent.pojo;

import co.tormefen.rent.pojo.enums.EGender;

import java.io.Serializable;

/**
 * Minimal user: id, names and gender.
 */
public class UserLiteModel implements Serializable {
    public Integer uid;
    public String name;
    public String fname;
    public EGender gender;
}
