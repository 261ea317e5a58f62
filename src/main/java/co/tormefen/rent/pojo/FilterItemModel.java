/*
 * Serializable filter option: the filter kind, a label, its string values, a VIP flag and the
 * gender it applies to.
 */
package co.tormefen.rent.pojo;

import co.tormefen.rent.pojo.enums.EFilter;
import co.tormefen.rent.pojo.enums.EGender;

import java.io.Serializable;

public class FilterItemModel implements Serializable {


    public EFilter filterItem;

    public String label;

    public String[] values;

    public boolean isNeedVIP;

    public EGender belongGender;

}
