/*
 * Turns incoming event payloads into app models, all through stateless static methods. Most
 * results come in two forms: the Map-based parsers expect an already decoded, loosely typed map
 * and cast each field to an exact boxed type, while the JSON variants build a JSONObject from a
 * string and pass it to shared parser utilities. The public methods catch their failures, print
 * the stack trace and return null. The private helpers parseSender and parseRel instead rethrow,
 * so a single bad field makes the public caller discard the whole result.
 */
package co.tormefen.rent.controller.services;

import co.tormefen.rent.model.http.parseutils.ConversationLatestModelParserUtil;
import co.tormefen.rent.model.http.parseutils.ConversationModelParserUtil;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.pojo.ConversationLatestModel;
import co.tormefen.rent.pojo.ConversationModel;
import co.tormefen.rent.pojo.CounterDetailModel;
import co.tormefen.rent.pojo.DatesModel;
import co.tormefen.rent.pojo.RelationshipModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.enums.utils.EGenderUtil;
import co.tormefen.rent.pojo.enums.utils.EMessageTypeUtil;
import co.tormefen.rent.pojo.enums.utils.EPhotoLevelUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMSUtil {

	/**
	 * Reads only the first entry of "conversations". The result has two slots: [0] holds the
	 * ConversationLatestModel, and [1] holds the RelationshipModel, or null when "rel" is absent.
	 * The method returns null when the list is missing or empty, when its first entry is null, or
	 * on any failed cast, such as a missing "mctime", which makes toString throw
	 * NullPointerException.
	 */
	public static Object[] parseLatestConversation(Object event) {
		Object[] os = null;
		try {
			// The array is only returned from inside the branch below. Every other path falls
			// through to the final null.
			os = new Object[2];
			Map eventMap = (Map) event;
			List conversations = (List) eventMap.get("conversations");
			if (conversations != null && conversations.size() > 0) {
				Map conversationMap = (Map) conversations.get(0);
				if (conversationMap != null) {
					ConversationLatestModel clm = new ConversationLatestModel();
					clm.id = (Integer) conversationMap.get("id");
					clm.content = (String) conversationMap.get("content");
					clm.conversation_id = (Integer) conversationMap
							.get("conversation_id");
					clm.unread_count = (Integer) conversationMap
							.get("unread_count");
					// mctime is used as epoch milliseconds as-is, unlike the sender's ctime. Going
					// through toString lets both Integer and Long values parse.
					clm.mctime = new Date(Long.valueOf(conversationMap.get(
							"mctime").toString()));
					// An exception from parseSender lands in the catch below, so the whole result
					// becomes null.
					clm.sender = parseSender((Map) conversationMap.get("sender"));
					os[0] = clm;
					// parseRel returns a model for any non-null map, so slot 1 is filled whenever
					// "rel" is present.
					RelationshipModel rm = parseRel((Map) conversationMap.get("rel"));
					if (rm != null) {
						os[1] = rm;
					}
					return os;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Gives the same two-slot shape as parseLatestConversation, but from a JSON string. It returns
	 * null for malformed JSON, yet if parseForDatesModel yields null it returns an array with both
	 * slots null.
	 */
	public static Object[] parseLatestConversationJSON(String jsonStr) {
		Object[] os = null;
		try {
			JSONObject lcObj = new JSONObject(jsonStr);
			if (lcObj == null) {
				return null;
			}
			os = new Object[2];
			DatesModel dm = ConversationLatestModelParserUtil.parseForDatesModel(lcObj);
			if (dm != null) {
				if (dm.conversationModel != null) {
					os[0] = dm.conversationModel;
				}
				if (dm.relationshipModel != null) {
					os[1] = dm.relationshipModel;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			os = null;
		}
		return os;
	}

	/**
	 * Sets only the fields whose keys are present and leaves the rest at the model's defaults.
	 * Casts are exact, so a value held as the wrong boxed type (for example "age" as Long) throws
	 * ClassCastException, which is rethrown to the caller.
	 */
	private static UserModel parseSender(Map senderMap) throws Exception {
		if (senderMap == null) {
			return null;
		}
		try {
			UserModel um = new UserModel();
			if(senderMap.containsKey("uid")){
				um.userId = (Integer) senderMap.get("uid");
			}
			if(senderMap.containsKey("ctime")) {
				// Example: a ctime of 1500000000 becomes the string "1500000000000" and then that
				// many milliseconds.
				Integer ctime = (Integer) senderMap.get("ctime");
				if (ctime != null) {
					// ctime is in seconds; append "000" to get milliseconds
					um.created_at = new Date(Long.valueOf(ctime.toString() + "000"));
				}
			}
			if(senderMap.containsKey("name")) {
				um.name = (String) senderMap.get("name");
			}
			if(senderMap.containsKey("gender")) {
				um.gender = EGenderUtil.toEnum((Integer) senderMap.get("gender"));
			}
			if(senderMap.containsKey("age")) {
				um.age = (Integer) senderMap.get("age");
			}
			if(senderMap.containsKey("tall")) {
				um.tall = (Integer) senderMap.get("tall");
			}
			if(senderMap.containsKey("weight")) {
				um.weight = (Integer) senderMap.get("weight");
			}
			if(senderMap.containsKey("income")) {
				um.income = (Integer) senderMap.get("income");
			}
			if(senderMap.containsKey("photo_count")) {
				um.photo_count = (Integer) senderMap.get("photo_count");
			}
			if(senderMap.containsKey("mobile")) {
				um.mobile = (String) senderMap.get("mobile");
			}
			// Presence is checked on "is_set_mp" and the value is read from the same key.
			if(senderMap.containsKey("is_set_mp")) {
				um.mobile_status = (Boolean) senderMap.get("is_set_mp");
			}
			if(senderMap.containsKey("level")) {
				um.level = (Integer) senderMap.get("level");
			}
			if(senderMap.containsKey("coins")) {
				um.coins = (Integer) senderMap.get("coins");
			}
			if (senderMap.containsKey("active_at")) {
				// Here the value must be a Long, while the other numeric keys must be Integer. An
				// Integer here throws ClassCastException.
				Long lastlogin = (Long) senderMap.get("active_at");
				if (lastlogin != null) {
					um.active_at = lastlogin;
				}
			}
			if(senderMap.containsKey("video_verify")) {
				// Any nonzero integer maps to true, so 2 gives true and 0 gives false. A present
				// key with a null value throws NullPointerException on unboxing; vip and
				// contacts_visible behave the same way.
				um.video_verify = (Integer) senderMap.get("video_verify") != 0;
			}
			if(senderMap.containsKey("vip")) {
				um.vip = ((Integer) senderMap.get("vip") != 0);
			}
			if(senderMap.containsKey("id_verify")) {
				um.id_verify = (Integer) senderMap.get("id_verify");
			}
			if(senderMap.containsKey("avatar_fname")) {
				um.avatar_fname = (String) senderMap.get("avatar_fname");
			}
			if(senderMap.containsKey("photo_level")) {
				um.photo_level = EPhotoLevelUtil.toEnum((Integer) senderMap.get("photo_level"));
			}
			if(senderMap.containsKey("beans")) {
				um.beans = (Integer) senderMap.get("beans");
			}
			if(senderMap.containsKey("background_fname")){
				um.background_fname = (String) senderMap.get("background_fname");
			}
			if(senderMap.containsKey("location_0")) {
				um.location_0 = (String) senderMap.get("location_0");
			}
			if(senderMap.containsKey("location_1")) {
				um.location_1 = (String) senderMap.get("location_1");
			}
			if(senderMap.containsKey("lat")) {
				// Parsing through toString accepts Integer, Long, Double or numeric String values.
				// A non-numeric string throws NumberFormatException.
				Object latObj = senderMap.get("lat");
				if (latObj != null) {
					um.lat = Double.valueOf(latObj.toString());
				}
			}

			if(senderMap.containsKey("lng")) {
				Object lngObj = senderMap.get("lng");
				if (lngObj != null) {
					um.lng = Double.valueOf(lngObj.toString());
				}
			}

			if(senderMap.containsKey("audio_fname")) {
				um.audio_fname = (String) senderMap.get("audio_fname");
			}
			if(senderMap.containsKey("audio_duration")) {
				um.audio_duration = (Integer) senderMap.get("audio_duration");
			}
			if(senderMap.containsKey("contacts_visible")) {
				um.contacts_visible = ((Integer) senderMap.get("contacts_visible")) != 0;
			}

			return um;
		} catch (Exception e) {
			// The exception is rethrown unchanged, so parseLatestConversation and parseUpdateUser
			// turn it into a null result.
			throw e;
		}
	}

	/**
	 * Returns null only for a null map. Any other map gives a new RelationshipModel, and no keys
	 * are read from it.
	 */
	private static RelationshipModel parseRel(Map relMap) throws Exception {
		if (relMap == null) {
			return null;
		}
		try {
			RelationshipModel rm = new RelationshipModel();
			return rm;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Reads the "counter" sub-map and casts both counts to Integer. It returns null when "counter"
	 * is absent, when event is not a Map, or when a cast fails.
	 */
	public static CounterDetailModel parseCounter(Object event) {
		try {
			Map eventMap = (Map) event;
			Map counterMap = (Map) eventMap.get("counter");
			if (counterMap != null) {
				CounterDetailModel model = new CounterDetailModel();
				model.new_conversation = (Integer) counterMap.get("new_conversation");
				model.new_notice = (Integer) counterMap.get("new_notice");
				return model;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}


	/**
	 * Unlike parseCounter, a missing or JSON-null key just leaves that field at its default
	 * instead of failing. Malformed JSON returns null.
	 */
	public static CounterDetailModel parseCounterJson(String jsonStr) {
		CounterDetailModel model = null;
		try {
			JSONObject counterObj = new JSONObject(jsonStr);
			if (counterObj == null) {
				return null;
			}
			model = new CounterDetailModel();
			if (counterObj.has("new_conversation") && !counterObj.isNull("new_conversation")) {
				model.new_conversation = counterObj.getInt("new_conversation");
			}
			if (counterObj.has("new_notice") && !counterObj.isNull("new_notice")) {
				model.new_notice = counterObj.getInt("new_notice");
			}
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}

	/**
	 * Parses only the first conversation. content_type is mapped to an enum from an Integer, and
	 * the "object" map becomes richMap only when non-null.
	 */
	public static ConversationModel parseConversation(Object event) {
		try {
			Map eventMap = (Map) event;
			List conversations = (List) eventMap.get("conversations");
			if (conversations != null && conversations.size() > 0) {
				Map conversationMap = (Map) conversations.get(0);
				if (conversationMap != null) {
					ConversationModel um = new ConversationModel();
					um.id = (Integer) conversationMap.get("id");
					um.content = (String) conversationMap.get("content");
					um.content_type = EMessageTypeUtil.toEnum((Integer) conversationMap.get("content_type"));

					if (conversationMap.get("object") != null) {
						um.richMap = (Map) conversationMap.get("object");
					}
					return um;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Delegates to ConversationModelParserUtil and returns null when the JSON is malformed.
	 */
	public static ConversationModel parseConversationJSON(String jsonStr) {
		ConversationModel model = null;
		try {
			JSONObject cObj = new JSONObject(jsonStr);
			if (cObj != null) {
				model = ConversationModelParserUtil.parse(cObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Unwraps the "user" key and reuses parseSender. It returns null when the map or "user" is
	 * missing, or when any field cast fails.
	 */
	public static UserModel parseUpdateUser(Map eventMap) {
		UserModel user = null;
		try {
			if (eventMap != null) {
				Map userMap = (Map) eventMap.get("user");
				if (userMap != null) {
					user = parseSender(userMap);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return user;
	}

	/**
	 * Unlike parseUpdateUser, the whole JSON object is handed to the parser without unwrapping a
	 * "user" key.
	 */
	public static UserModel parseUpdateUserJSON(String jsonStr) {
		UserModel user = null;
		try {
			JSONObject userObj = new JSONObject(jsonStr);
			if (userObj != null) {
				user = UserModelParserUtil.parse(userObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Copies the "uuids" list without checking element types. A missing key makes the ArrayList
	 * constructor throw NullPointerException, which is caught, so the result is null.
	 */
	public static ArrayList<String> parseSendConversationFail(Map eventMap) {
		ArrayList<String> uuids = null;
		try {
			if (eventMap != null) {
				List list = (List) eventMap.get("uuids");
				uuids = new ArrayList<>(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uuids;
	}

	/**
	 * Returns null when "uuids" is absent or JSON null, and reads each element with getString.
	 * Only JSONException is caught here, unlike the other parsers, which catch Exception.
	 */
	public static ArrayList<String> parseSendConversationFailJSON(String jsonStr) {
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			if (jsonObj == null) {
				return null;
			}
			if (jsonObj.has("uuids") && !jsonObj.isNull("uuids")) {
				JSONArray uuidsArray = jsonObj.getJSONArray("uuids");
				if (uuidsArray == null) {
					return null;
				}
				ArrayList<String> list = new ArrayList<>();
				for (int i = 0; i < uuidsArray.length(); i++) {
					list.add(uuidsArray.getString(i));
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
