/*
 * Serializable option holding three int values (`resImg`, `resSelectImg`, `resText`), a selection
 * flag and a dating type.
 */
package co.tormefen.rent.pojo;

import co.tormefen.rent.pojo.enums.EDatingType;

import java.io.Serializable;

public class DatingContentModel implements Serializable {

    public int resImg;

    public int resSelectImg;

    public int resText;

    public boolean isSelect;

    public EDatingType datingType;


}
