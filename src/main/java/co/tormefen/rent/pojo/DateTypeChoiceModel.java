/*
 * Pairs a dating type with a nullable checked flag. Unlike most models here, it is not
 * `Serializable`.
 */
package co.tormefen.rent.pojo;

import co.tormefen.rent.pojo.enums.EDatingType;

public class DateTypeChoiceModel {

    public EDatingType dateType;

    public Boolean checked;


}
