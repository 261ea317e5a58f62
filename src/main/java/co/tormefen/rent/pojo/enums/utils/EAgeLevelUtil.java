/*
 * Converts the age-band enum to its integer code, to a two-element JSON array of lower and upper
 * age bounds, and to a fixed display label. The code and range lookups fall back to the youngest
 * band. The label lookup instead returns null for anything unmatched, so callers must handle that
 * case.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EAgeLevel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class EAgeLevelUtil implements Serializable {
    /**
     * Builds a new JSONArray of [min, max] on each call. For example, TWO_25_29 gives [25, 29],
     * and the open top band uses 100 as its upper bound. A null or any other value falls through
     * to [18, 24].
     */
    public static JSONArray toRange(EAgeLevel level) {
        if (level == EAgeLevel.ONE_18_24) {
            List<Integer> numbers = new ArrayList<>();
            numbers.add(18);
            numbers.add(24);
            JSONArray result = new JSONArray(numbers);
            return result;
        } else if (level == EAgeLevel.TWO_25_29) {
            List<Integer> numbers = new ArrayList<>();
            numbers.add(25);
            numbers.add(29);
            JSONArray result = new JSONArray(numbers);
            return result;
        } else if (level == EAgeLevel.THREE_30_PLUS) {
            List<Integer> numbers = new ArrayList<>();
            numbers.add(30);
            numbers.add(100);
            JSONArray result = new JSONArray(numbers);
            return result;
        } else {
            List<Integer> numbers = new ArrayList<>();
            numbers.add(18);
            numbers.add(24);
            JSONArray result = new JSONArray(numbers);
            return result;
        }
    }

    /**
     * Maps 1, 2 and 3 to the three bands and any other number to ONE_18_24. A null argument throws
     * NullPointerException because comparing it with an int literal unboxes it.
     */
    public static EAgeLevel toEnum(Integer level) {
        return level == 1 ? EAgeLevel.ONE_18_24 : level == 2 ? EAgeLevel.TWO_25_29 : level == 3 ? EAgeLevel.THREE_30_PLUS : EAgeLevel.ONE_18_24;
    }

    public static String toString(EAgeLevel level) {
        return level == EAgeLevel.ONE_18_24 ? "18-24岁" : level == EAgeLevel.TWO_25_29 ? "25-29岁" : level == EAgeLevel.THREE_30_PLUS ? "30以上" : null;
    }

}
