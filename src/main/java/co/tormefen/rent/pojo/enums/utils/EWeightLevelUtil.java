/*
 * Describes EWeightLevel buckets three ways: as a JSON array of kilogram bounds, as a decoding of
 * level numbers 1 to 4, and as a display label. toRange branches with if-else and builds a new
 * two-element list on every call. toEnum and toString use ternary chains like the sibling
 * utilities.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EWeightLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class EWeightLevelUtil {

    /**
     * Returns a JSON array [min, max] of kilograms. For example, TWO_50_59 gives [50, 59].
     */
    public static JSONArray toRange(EWeightLevel level) {
        JSONArray weightArray;
        // Branches compare by reference, so each level reaches exactly one branch whatever order
        // the checks are in.
        if(level == EWeightLevel.ONE_40_49){
            List<Integer> weightList = new ArrayList<Integer>();
            weightList.add(40);
            weightList.add(49);
            weightArray = new JSONArray(weightList);
        }else if(level==EWeightLevel.TWO_50_59){
            List<Integer> weightList = new ArrayList<Integer>();
            weightList.add(50);
            weightList.add(59);
            weightArray = new JSONArray(weightList);
        }else if(level==EWeightLevel.THREE_60_69){
            List<Integer> weightList = new ArrayList<Integer>();
            weightList.add(60);
            weightList.add(69);
            weightArray = new JSONArray(weightList);
        }else if(level==EWeightLevel.FOUR_70_PLUS){
            // The open-ended top bucket uses 200 as its upper bound, while toString labels it with
            // no upper limit.
            List<Integer> weightList = new ArrayList<Integer>();
            weightList.add(70);
            weightList.add(200);
            weightArray = new JSONArray(weightList);
        }else{
            // Null or any level not listed above gets the same bounds as ONE_40_49, [40, 49].
            List<Integer> weightList = new ArrayList<Integer>();
            weightList.add(40);
            weightList.add(49);
            weightArray = new JSONArray(weightList);
        }
       return weightArray;
    }

    /**
     * Decodes level numbers 1 to 4, not the kilogram ranges that toRange produces, so the two
     * methods are not inverses. Null throws NullPointerException. Other numbers give ONE_40_49.
     */
    public static EWeightLevel toEnum(Integer level){
        return level==1? EWeightLevel.ONE_40_49 : 
            (level==2? EWeightLevel.TWO_50_59 : 
                (level==3? EWeightLevel.THREE_60_69 : 
                (level==4? EWeightLevel.FOUR_70_PLUS : 
                    EWeightLevel.ONE_40_49)));
    }
    
    /**
     * Returns null, not the fallback bucket's label, for null or an unlisted level. toRange and
     * toEnum fall back to ONE_40_49 instead.
     */
    public static String toString(EWeightLevel type){
        return type== EWeightLevel.ONE_40_49 ? "40-49kg" :
            (type==EWeightLevel.TWO_50_59 ? "50-59kg":
                (type==EWeightLevel.THREE_60_69 ? "60-69kg" : 
                (type==EWeightLevel.FOUR_70_PLUS ? "70kg以上" : null))); 
    }
}
