/*
 * Converts JSON deal records into RentDealModel objects. The array overload walks the array and
 * hands each element to the object overload, which fills a fresh model field by field. Nested
 * activity, employee, employer and conversation objects are passed to their own parsers. A failure
 * in a single element drops only that element. A failure while walking the array returns null for
 * the whole list.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.RentConversationModel;
import co.tormefen.rent.pojo.RentDealModel;
import co.tormefen.rent.pojo.enums.utils.EDealStatusUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RentDealModelParserUtil {

    /**
     * Returns null for a null array. Otherwise it returns a list that may be shorter than the
     * array, because elements that are Java null or parse to null are skipped. If getJSONObject
     * throws, for example on an element that is not an object, the catch discards the partial list
     * and returns null.
     */
    public static List<RentDealModel> parse(JSONArray arr) {
        if (arr == null) {
            return null;
        }
        try {
            List<RentDealModel> list = new ArrayList<>();
            JSONObject jsonObject;
            RentDealModel model;
            for (int i = 0; i < arr.length(); i++) {
                jsonObject = arr.getJSONObject(i);
                if (jsonObject != null) {
                    model = parse(jsonObject);
                    if (model != null) {
                        list.add(model);
                    }
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static RentDealModel parse(JSONObject job) {
        if (job == null) {
            return null;
        }
        RentDealModel model = null;

        try {
            model = new RentDealModel();

            // Each field is set only when its key is present and not JSON null, so a missing field
            // keeps whatever default RentDealModel gives it. The integer status is converted
            // through EDealStatusUtil.toEnum.
            if (job.has("id") && !job.isNull("id")) {
                model.id = job.getInt("id");
            }
            if (job.has("guest_id") && !job.isNull("guest_id")) {
                model.guest_id = job.getInt("guest_id");
            }
            if (job.has("owner_id") && !job.isNull("owner_id")) {
                model.owner_id = job.getInt("owner_id");
            }
            if (job.has("status") && !job.isNull("status")) {
                model.status = EDealStatusUtil.toEnum(job.getInt("status"));
            }
            if (job.has("key") && !job.isNull("key")) {
                model.key = job.getString("key");
            }
            if (job.has("code") && !job.isNull("code")) {
                model.code = job.getLong("code");
            }
            if (job.has("created_at") && !job.isNull("created_at")) {
                // The timestamp must match "yyyy-MM-dd HH:mm:ss" and is read in the JVM default
                // time zone. A non-matching string throws ParseException, and the whole model
                // becomes null. The formatter is created per call, so no instance is shared
                // between threads.
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                model.created_at = sdf.parse(job.getString("created_at"));
            }

            if (job.has("activity") && !job.isNull("activity")) {
                // The nested objects are parsed by other parsers. Any exception they throw also
                // nulls this model.
                model.activity = UserRentActivityModelParser.parse(job.getJSONObject("activity"));
            }
            if (job.has("employee") && !job.isNull("employee")) {
                model.employee = UserModelParserUtil.parse(job.getJSONObject("employee"));
            }
            if (job.has("employer") && !job.isNull("employer")) {
                model.employer = UserModelParserUtil.parse(job.getJSONObject("employer"));
            }

            if (job.has("conversation") && !job.isNull("conversation")) {
                model.conversation = RentConversationModel.parse(job.getJSONObject("conversation"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any read or conversion error discards the partly filled model rather than returning
            // it half set.
            model = null;
        }
        return model;
    }
}
