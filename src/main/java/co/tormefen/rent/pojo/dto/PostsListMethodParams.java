/*
 * List request combining filter fields, paging fields and an order_by string. clearAllFilter
 * resets the filters and order_by, and changeToMap turns the filters that are not null into a map
 * of wire values. Paging fields, uid and order_by never enter that map.
 */
package co.tormefen.rent.pojo.dto;

import co.tormefen.rent.pojo.enums.EAgeLevel;
import co.tormefen.rent.pojo.enums.EGender;
import co.tormefen.rent.pojo.enums.EIncomeLevel;
import co.tormefen.rent.pojo.enums.EOccupation;
import co.tormefen.rent.pojo.enums.ETallLevel;
import co.tormefen.rent.pojo.enums.EWeightLevel;
import co.tormefen.rent.pojo.enums.utils.EAgeLevelUtil;
import co.tormefen.rent.pojo.enums.utils.EGenderUtil;
import co.tormefen.rent.pojo.enums.utils.EIncomeLevelUtil;
import co.tormefen.rent.pojo.enums.utils.EOccupationUtil;
import co.tormefen.rent.pojo.enums.utils.ETallLevelUtil;
import co.tormefen.rent.pojo.enums.utils.EWeightLevelUtil;

import java.util.HashMap;
import java.util.Map;

public class PostsListMethodParams extends BaseParams
{
    /**
     * Comma-joined sort keys; every one but ORDER_BY_UID starts with stick.
     */
    public static final String ORDER_BY_NEW      = "stick";
    public static final String ORDER_BY_HOT      = "stick,hot_point";
    public static final String ORDER_BY_DISTANCE = "stick,distance";
    public static final String ORDER_BY_UID      = "uid";

    public EAgeLevel             age;
    public ETallLevel            tall;
    public EWeightLevel          weight;
    public EGender               gender;
    public EOccupation           occupation_id;
    public Boolean               has_photo;
    public EIncomeLevel          income;
    public Boolean               vip;
    public String                location_0;
    public String                location_1;
    public Integer               tyrant_level;
    public Boolean               verify;
    public String                order_by;
    public Integer               uid;
    public Integer               page;
    public Integer               page_size;
    public Long                  page_time;
    @Deprecated
    public Integer               page_id;

    /**
     * Nulls every filter and order_by but keeps uid, page, page_size, page_time and page_id, so
     * the paging state and the target user survive a filter reset.
     */
    public void clearAllFilter()
    {
        age = null;
        tall = null;
        weight = null;
        gender = null;
        occupation_id = null;
        has_photo = null;
        income = null;
        vip = null;
        location_0 = null;
        location_1 = null;
        tyrant_level = null;
        verify = null;
        order_by = null;
    }

    public Map<String, Object> changeToMap()
    {
        // A fresh HashMap on each call; with every filter null it comes back empty, and key order
        // is not kept.
        Map<String, Object> params = new HashMap<>();

        // Each enum is sent as the int or [min, max] range from its Util converter, not its name.
        if (age != null)
        {
            params.put("age", EAgeLevelUtil.toRange(age));
        }

        if (tall != null)
        {
            params.put("tall", ETallLevelUtil.toRange(tall));
        }

        if (weight != null)
        {
            params.put("weight", EWeightLevelUtil.toRange(weight));
        }

        if (gender != null)
        {
            params.put("gender", EGenderUtil.toInt(gender));
        }

        if (occupation_id != null)
        {
            params.put("occupation_id", EOccupationUtil.toInt(occupation_id));
        }

        if (has_photo != null)
        {
            // Booleans become 1 or 0, so has_photo = true yields has_photo: 1, while a null flag
            // adds no key at all.
            params.put("has_photo", has_photo ? 1 : 0);
        }

        if (income != null)
        {
            params.put("income", EIncomeLevelUtil.toInt(income));
        }

        if (vip != null)
        {
            params.put("vip", vip ? 1 : 0);
        }

        if (location_0 != null)
        {
            // Location strings pass through unchanged.
            params.put("location_0", location_0);
        }

        if (location_1 != null)
        {
            params.put("location_1", location_1);
        }

        if (tyrant_level != null)
        {
            // The key differs from the field: tyrant_level = 3 is stored as rich: 3.
            params.put("rich", tyrant_level);
        }

        if (verify != null)
        {
            // Likewise renamed, so verify = false becomes verified: 0.
            params.put("verified", verify ? 1 : 0);
        }

        return params;
    }
}
