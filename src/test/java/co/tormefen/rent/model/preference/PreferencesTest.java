/*
 * Writes through the preference singletons, each from getInstance(context), and reads the values
 * back. It covers wiping the token, a cached chat holding a message with no created_at, and a
 * pattern lock kept per user id and cleared on logoff.
 */
package co.tormefen.rent.model.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import co.tormefen.rent.pojo.ConversationModel;
import co.tormefen.rent.pojo.TokenModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void tokenIsStoredAndANullTokenWipesIt() {
		TokenModel token = new TokenModel();
		token.access_token = "abc";
		token.token_type = "Bearer";
		token.token_deadline = 1234L;
		token.refresh_token = "r";
		TokenPreferences prefs = TokenPreferences.getInstance(context);
		prefs.setTokenModel(token);
		assertEquals("abc", prefs.getTokenModel().access_token);
		assertEquals(Long.valueOf(1234L), prefs.getTokenModel().token_deadline);

		// Setting null does not make getTokenModel return null: it returns a model whose
		// access_token is null and whose deadline is 0.
		prefs.setTokenModel(null);
		assertNull(prefs.getTokenModel().access_token);
		assertEquals(Long.valueOf(0L), prefs.getTokenModel().token_deadline);
	}

	@Test
	public void aCachedChatWithAMessageStillSendingReadsBack() {
		ConversationModel sent = new ConversationModel();
		sent.content = "你好";
		sent.created_at = "2015-03-02 14:06:00";
		ConversationModel sending = new ConversationModel();
		sending.content = "在吗";
		ContentsPreference prefs = ContentsPreference.getInstance(context);
		// The chat cache is keyed by the pair 7, 8. The second message has no created_at, like one
		// still being sent, and must survive the round trip.
		prefs.setChats(Arrays.asList(sent, sending), 7, 8);
		List<ConversationModel> chats = prefs.getChats(7, 8);
		assertEquals(2, chats.size());
		assertNull(chats.get(1).created_at);
	}

	@Test
	public void patternLockIsKeptPerUserAndClearedOnLogoff() {
		UserSetPreferences prefs = UserSetPreferences.getInstance(context);
		prefs.setPatternPWD("md5a", 42);
		assertEquals("md5a", prefs.getPatternPWD(42));
		// Patterns are kept per user id, so 43 has none.
		assertNull(prefs.getPatternPWD(43));
		// logoff drops the stored pattern for 42 as well.
		prefs.logoff();
		assertNull(prefs.getPatternPWD(42));
	}
}
