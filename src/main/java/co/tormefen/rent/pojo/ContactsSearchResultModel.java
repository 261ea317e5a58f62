/*
 * Serializable holder for a list of users plus a `next_page_key` string.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;
import java.util.List;

public class ContactsSearchResultModel implements Serializable {

    public String next_page_key;

    public List<UserModel> users;

}
