/*
 * Serializable contact holding a name and a phone number, both as strings.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class ContactsModel implements Serializable {

    public String name;

    public String phoneNum;
}
