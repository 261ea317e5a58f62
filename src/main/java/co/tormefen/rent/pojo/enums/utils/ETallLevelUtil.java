/*
 * Turns ETallLevel values into height ranges held in JSON arrays and into display labels, and
 * decodes integer codes 1 to 4 into the enum. ONE_150_159 is the fallback for both toRange and
 * toEnum, while toString returns null instead.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.ETallLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ETallLevelUtil {

	/**
	 * Returns a two-element JSON array [min, max] in centimetres. For example, TWO_160_169 gives
	 * [160, 169].
	 */
	public static JSONArray toRange(ETallLevel enumValue) {
        // Each branch builds a fresh list, so each call returns a new array.
        JSONArray array;
        if (enumValue== ETallLevel.ONE_150_159) {
            List<Integer> list = new ArrayList<>();
            list.add(150);
            list.add(159);
            array = new JSONArray(list);
        } else if (enumValue == ETallLevel.TWO_160_169) {
            List<Integer> list = new ArrayList<>();
            list.add(160);
            list.add(169);
            array = new JSONArray(list);
        } else if (enumValue == ETallLevel.THREE_170_179) {
            List<Integer> list = new ArrayList<>();
            list.add(170);
            list.add(179);
            array = new JSONArray(list);
        } else if (enumValue == ETallLevel.FOUR_180_PLUS) {
            List<Integer> list = new ArrayList<>();
            list.add(180);
            // FOUR_180_PLUS yields [180, 200], which keeps the result at two numbers.
            list.add(200);
            array = new JSONArray(list);
        }else{
            // Null or any other value falls back to the ONE_150_159 range, [150, 159].
            List<Integer> list = new ArrayList<>();
            list.add(150);
            list.add(159);
            array = new JSONArray(list);
        }
        return array;
	}

	/**
	 * Codes outside 1 to 4 decode as ONE_150_159. For example, toEnum(4) passed to toRange gives
	 * [180, 200], while toEnum(9) gives [150, 159].
	 */
	public static ETallLevel toEnum(Integer intValue) {
		return intValue == 1 ? ETallLevel.ONE_150_159
				: intValue == 2 ? ETallLevel.TWO_160_169
                : intValue == 3 ? ETallLevel.THREE_170_179
                : intValue == 4 ? ETallLevel.FOUR_180_PLUS : ETallLevel.ONE_150_159;
	}

	/**
	 * These are display labels. The top level reads "180cm以上" instead of showing the 200 cap used
	 * by toRange. An unmatched value returns null.
	 */
	public static String toString(ETallLevel enumValue) {
		return  enumValue == ETallLevel.ONE_150_159 ? "150-159cm"
				: enumValue == ETallLevel.TWO_160_169 ? "160-169cm"
                : enumValue == ETallLevel.THREE_170_179 ? "170-179cm"
                : enumValue == ETallLevel.FOUR_180_PLUS ? "180cm以上" : null;
	}

}
