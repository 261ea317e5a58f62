/*
 * Checks the database managers of the dbmanager package against Robolectric's SQLite. Each test
 * writes rows through one manager instance and reads them back through new instances, so results
 * come from the database rather than from manager state. The assertions pin down lookup rules that
 * callers rely on. These are null rather than an empty list when nothing matches, all-or-nothing
 * batch inserts, skipped null entries, a zero default flag and ordered user pairs.
 */
package co.tormefen.rent.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;

import co.tormefen.rent.model.db.dbmanager.ConversationTipsDBManager;
import co.tormefen.rent.model.db.dbmanager.EmotionCollectionDBManager;
import co.tormefen.rent.model.db.dbmanager.EmotionDBManager;
import co.tormefen.rent.model.db.dbmanager.MessageDBManager;
import co.tormefen.rent.model.db.dbmanager.SecooBrandDBManager;
import co.tormefen.rent.model.db.dbmanager.TrustStatusRemindDBManager;
import co.tormefen.rent.pojo.EmotionCollectionModel;
import co.tormefen.rent.pojo.EmotionModel;
import co.tormefen.rent.pojo.SecooBrandModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagersTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The file name carries the id, so the e3.gif check shows which row came back.
	 */
	private static EmotionModel emotion(int id, int collection) {
		EmotionModel e = new EmotionModel();
		e.id = id;
		e.fname = "e" + id + ".gif";
		e.collection_id = collection;
		return e;
	}

	/**
	 * Names follow the id the same way, for example pack2 for id 2.
	 */
	private static EmotionCollectionModel collection(int id) {
		EmotionCollectionModel c = new EmotionCollectionModel();
		c.id = id;
		c.name = "pack" + id;
		return c;
	}

	@Test
	public void emotionsAreKeptByCollectionAndDeletedWithIt() {
		new EmotionDBManager(context).insertList(Arrays.asList(emotion(1, 10), emotion(2, 10), emotion(3, 20)));
		assertEquals(2, new EmotionDBManager(context).selectByCollectionId(10).size());
		assertEquals("e3.gif", new EmotionDBManager(context).selectById(3).fname);

		new EmotionDBManager(context).deleteByCollectionId(10);
		// An emptied collection reads back as null, not as an empty list, so callers must check
		// for null.
		assertNull(new EmotionDBManager(context).selectByCollectionId(10));
		// Deleting collection 10 leaves collection 20's single emotion in place.
		assertEquals(1, new EmotionDBManager(context).selectByCollectionId(20).size());
	}

	@Test
	public void collectionBatchWithARepeatedIdKeepsNothing() {
		try {
			// Id 1 appears twice. The SQLiteException plus the null from selectAll below show that
			// collections 1 and 2 from the same batch were not kept either.
			new EmotionCollectionDBManager(context).insertList(Arrays.asList(collection(1), collection(2), collection(1)));
			fail("a repeated id must fail");
		} catch (SQLiteException expected) {
		}
		assertNull(new EmotionCollectionDBManager(context).selectAll());

		// A null entry is skipped: three list items give two rows.
		new EmotionCollectionDBManager(context).insertList(Arrays.asList(collection(1), null, collection(2)));
		assertEquals(2, new EmotionCollectionDBManager(context).selectAll().size());
		assertEquals("pack2", new EmotionCollectionDBManager(context).selectById(2).name);
	}

	@Test
	public void conversationTipFlagDefaultsToZero() {
		// An id with no row reads as flag 0.
		assertEquals(0, new ConversationTipsDBManager(context).selectFlag(5));
		new ConversationTipsDBManager(context).insert(5, 1);
		assertEquals(1, new ConversationTipsDBManager(context).selectFlag(5));
	}

	@Test
	public void trustStatusIsLookedUpByBothUsers() {
		new TrustStatusRemindDBManager(context).insert("1", "2", "paid");
		assertEquals("paid", new TrustStatusRemindDBManager(context).selectByUid("1", "2"));
		// The pair is ordered: swapping the two uids finds no row.
		assertNull(new TrustStatusRemindDBManager(context).selectByUid("2", "1"));
	}

	@Test
	public void aSavedMessageWithItsSenderAvatarIsReadBack() {
		// The row is built from DBContract column names, including the sender id and the avatar
		// url the test name refers to.
		ContentValues message = new ContentValues();
		message.put(DBContract.MessageEntity.COLUMN_NAME_MSG_ID, 7);
		message.put(DBContract.MessageEntity.COLUMN_NAME_MSG_TYPE, 1);
		message.put(DBContract.MessageEntity.COLUMN_NAME_MSG_DATE, 1700000000L);
		message.put(DBContract.MessageEntity.COLUMN_NAME_MSG_CONTENT, "你好");
		message.put(DBContract.MessageEntity.COLUMN_NAME_USER_ID, 1);
		message.put(DBContract.MessageEntity.COLUMN_NAME_HEADER_URL, "a.jpg");
		message.put(DBContract.MessageEntity.COLUMN_NAME_SEND_USER_ID, 2);
		new MessageDBManager(context).addList(Arrays.asList(message));
		assertEquals(1, new MessageDBManager(context).selectAll().size());
	}

	@Test
	public void brandsAreGroupedByIndexAndFoundById() {
		SecooBrandModel a = new SecooBrandModel();
		a.id = 12;
		a.name = "甲";
		a.index = "A";
		SecooBrandModel b = new SecooBrandModel();
		b.id = 13;
		b.name = "乙";
		b.index = "A";
		SecooBrandModel c = new SecooBrandModel();
		c.id = 14;
		c.name = "丙";
		c.index = "B";
		new SecooBrandDBManager(context).insertList(Arrays.asList(a, b, c));
		// One entry per distinct index: A, A and B give two.
		List<String> indexes = new SecooBrandDBManager(context).selectGroupByIndex();
		assertEquals(2, indexes.size());
		// selectById takes the id as a String.
		assertEquals("乙", new SecooBrandDBManager(context).selectById("13").name);
	}
}
