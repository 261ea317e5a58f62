/*
 * Feeds hand-written JSON straight into the static parsers and checks the models they build. It
 * covers how a conversation's message type decides its richMap, how a malformed element affects
 * the result, and how a token's deadline comes from expires_in. The parsers react to bad input in
 * different ways: conversations return null for the whole array, questions drop only the broken
 * entry, and a token returns null.
 */
package co.tormefen.rent.model.http.parseutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.tormefen.rent.pojo.ConversationModel;
import co.tormefen.rent.pojo.QuestionModel;
import co.tormefen.rent.pojo.TokenModel;
import co.tormefen.rent.pojo.enums.EMessageType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserUtilsTest {

	@Test
	public void conversationRichObjectFollowsMessageType() throws Exception {
		// Type 2 maps to IMAGE and keeps fname but not lat; type 6 keeps lat; type 1 gets no
		// richMap even though it has an object; type 8 keeps url.
		List<ConversationModel> list = ConversationModelParserUtil.parse(new JSONArray(
				"[{\"id\":1,\"type\":2,\"object\":{\"id\":9,\"fname\":\"a.jpg\",\"width\":40,\"height\":30,\"lat\":1.5}},"
				+ "{\"id\":2,\"type\":6,\"object\":{\"id\":3,\"lat\":31.25,\"lng\":121.5}},"
				+ "{\"id\":3,\"type\":1,\"content\":\"hi\",\"object\":{\"id\":4}},"
				+ "{\"id\":4,\"type\":8,\"object\":{\"id\":5,\"title\":\"付款\",\"url\":\"https://pay.example/5\"}}]"));
		assertEquals(4, list.size());
		assertEquals(EMessageType.IMAGE, list.get(0).content_type);
		assertEquals("a.jpg", list.get(0).richMap.get("fname"));
		assertEquals(false, list.get(0).richMap.containsKey("lat"));
		assertEquals(31.25, (Double) list.get(1).richMap.get("lat"), 0.0001);
		assertNull(list.get(2).richMap);
		assertEquals("https://pay.example/5", list.get(3).richMap.get("url"));

		// One element that is not an object makes the whole parse return null, while an empty
		// array gives an empty list.
		assertNull(ConversationModelParserUtil.parse(new JSONArray("[{\"id\":1},5]")));
		assertTrue(ConversationModelParserUtil.parse(new JSONArray()).isEmpty());
	}

	@Test
	public void questionKeepsOptionOrderAndDropsABrokenOne() throws Exception {
		// The second question's option id is a string, so that question is dropped and only one
		// remains.
		List<QuestionModel> list = QuestionModelParserUtil.parse(new JSONArray(
				"[{\"id\":7,\"title\":\"周末做什么\",\"options\":[{\"id\":71,\"title\":\"看电影\"},{\"id\":72,\"title\":\"爬山\"}],"
				+ "\"answers\":[{\"user_id\":5,\"option_id\":72}]},"
				+ "{\"id\":8,\"options\":[{\"id\":\"x\"}]}]"));
		assertEquals(1, list.size());
		QuestionModel q = list.get(0);
		// Options keep array order, so index 1 is the second option.
		assertEquals("爬山", q.options[1].option_title);
		assertEquals(Integer.valueOf(72), q.answers[0].answer_option_id);
	}

	@Test
	public void tokenDeadlineComesFromExpiresIn() throws Exception {
		// The deadline must fall between before and now, each plus 3600 s × 1000, since expires_in
		// is in seconds and the deadline in milliseconds.
		long before = System.currentTimeMillis();
		TokenModel token = TokenParserUtil.parser(new JSONObject(
				"{\"access_token\":\"abc\",\"token_type\":\"Bearer\",\"expires_in\":3600,\"refresh_token\":\"r\"}"));
		assertEquals("abc", token.access_token);
		assertTrue(token.token_deadline >= before + 3600 * 1000L);
		assertTrue(token.token_deadline <= System.currentTimeMillis() + 3600 * 1000L);

		// A non-numeric expires_in makes the whole parse return null.
		assertNull(TokenParserUtil.parser(new JSONObject("{\"access_token\":\"abc\",\"expires_in\":\"soon\"}")));
	}
}
