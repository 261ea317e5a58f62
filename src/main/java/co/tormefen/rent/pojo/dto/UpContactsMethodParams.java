/*
 * Carries a list of ContactsModel entries; the list may be null.
 */
package co.tormefen.rent.pojo.dto;

import co.tormefen.rent.pojo.ContactsModel;

import java.util.List;

//上传联系人信息
public class UpContactsMethodParams extends BaseParams {

    public List<ContactsModel> contacts;

}
