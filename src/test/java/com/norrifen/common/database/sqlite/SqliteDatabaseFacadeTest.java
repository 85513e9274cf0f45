/*
 * Checks the SQLite ORM facade against the app's model classes under Robolectric. Each test writes
 * rows with insert or insertCascade and reads them back three ways: by primary key, by a condition
 * object, and by an extra where clause with bound values. It then updates or deletes and reads
 * again. setUp builds a facade whose mapped classes are the six models listed in
 * supportedORMappingClasses, and tearDown closes it. The assertions also fix that an object given
 * to updateByPks with only some fields set changes just those columns and leaves the rest of the
 * row.
 */
package com.norrifen.common.database.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norrifen.common.database.SQLObject;
import com.norrifen.ranan.model.Content;
import com.norrifen.ranan.model.Group;
import com.norrifen.ranan.model.MyRBTContent;
import com.norrifen.ranan.model.MyRBTToneBoxContent;
import com.norrifen.ranan.model.RbtCatalog;
import com.norrifen.ranan.model.ToneSetting;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's models go into the tables the ORM creates from their annotations and come back the
 * same, with the calls MyRBTSettingProxy and ProfileRBTProxy make.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SqliteDatabaseFacadeTest {

	/**
	 * One facade per test, built in setUp and closed in tearDown.
	 */
	private SqliteDatabaseFacade db;

	@Before
	public void setUp() {
		// The database name and version 1 are fixed; the override decides which model classes the
		// facade maps to tables.
		db = new SqliteDatabaseFacade(RuntimeEnvironment.getApplication(), "orm-test.db", null, 1) {
			@Override
			protected Class<?>[] supportedORMappingClasses() {
				// the classes of RBTDatabaseFacade
				return new Class<?>[] { MyRBTContent.class, MyRBTToneBoxContent.class, ToneSetting.class, Group.class,
						RbtCatalog.class, Content.class };
			}
		};
	}

	@After
	public void tearDown() {
		db.closeDatabase();
	}

	/**
	 * Sets every column except callernumber. desc always gets the same text, so later reads can
	 * check that an update left that column alone.
	 */
	private static ToneSetting setting(String setid, int settype, String tonecode, long ts) {
		ToneSetting s = new ToneSetting();
		s.setSetid(setid);
		s.setSettype(settype);
		s.setTonecode(tonecode);
		s.setDesc("default tone");
		s.setTs(ts);
		return s;
	}

	@Test
	public void toneSettingIsSavedReadBackUpdatedAndDeleted() {
		// Three rows: s1 and s2 share settype 2 with ts 100 and 200, and s3 has settype 3. The
		// queries below pick among them by these values.
		db.insert(new ToneSetting[] { setting("s1", 2, "c1|c2", 100L), setting("s2", 2, "c3", 200L),
				setting("s3", 3, "c1", 300L) });

		ToneSetting read = db.queryByPk(ToneSetting.class, "s1");
		assertEquals("c1|c2", read.getTonecode());
		assertEquals(Integer.valueOf(2), read.getSettype());
		assertEquals(Long.valueOf(100L), read.getTs());
		assertEquals("default tone", read.getDesc());
		// callernumber was never set, and it reads back as null.
		assertNull(read.getCallernumber());

		// condition object plus order, as getSingleData: settype 2, newest first
		ToneSetting condition = new ToneSetting();
		condition.setSettype(2);
		QueryAidParameter order = new QueryAidParameter();
		order.setOrderBy(" ts desc ");
		// The condition has only settype set, and exactly s1 and s2 come back. ts desc puts s2
		// (200) before s1 (100).
		ToneSetting[] defaults = db.query(false, condition, ToneSetting.class, null, order);
		assertEquals(Arrays.asList("s2", "s1"), Arrays.asList(defaults[0].getSetid(), defaults[1].getSetid()));

		// extra where part with values, as getGroupSettingByToneCode
		QueryAidParameter like = new QueryAidParameter();
		like.setExtraWherePart("tonecode like ? and settype = '3'");
		like.setExtraArgValues(new String[] { "%c1%" });
		// With a null condition, only the extra where part filters. tonecode like %c1% matches s1
		// (c1|c2) and s3, and settype '3' narrows that to s3 alone.
		ToneSetting[] group = db.query(false, null, ToneSetting.class, null, like);
		assertEquals(1, group.length);
		assertEquals("s3", group[0].getSetid());

		ToneSetting change = new ToneSetting();
		change.setSetid("s1");
		change.setTonecode("c9");
		// change carries only the key and a new tonecode; the return value is the count of rows
		// updated.
		assertEquals(1, db.updateByPks(new ToneSetting[] { change }));
		read = db.queryByPk(ToneSetting.class, "s1");
		assertEquals("c9", read.getTonecode());
		// desc was not set on change yet keeps its stored text, so unset fields are left out of
		// the update.
		assertEquals("default tone", read.getDesc());

		// as MyRBTSettingProxy keeps only the newest default setting
		QueryAidParameter older = new QueryAidParameter();
		older.setExtraWherePart(" ts < ? and settype = ? ");
		older.setExtraArgValues(new String[] { "200", "2" });
		// ts < 200 with settype 2 matches only s1 (ts 100), so one row is deleted and s2, the
		// newest default, stays along with s3.
		assertEquals(1, db.delete(null, ToneSetting.class, older));
		assertNull(db.queryByPk(ToneSetting.class, "s1"));
		// s2 and s3 remain; a null condition returns every row of the table.
		assertEquals(2, db.query(null, ToneSetting.class).length);
	}

	@Test
	public void myRbtContentSettypeIsSetByPk() {
		MyRBTContent tone = new MyRBTContent();
		tone.setCcode("600100");
		tone.setName("Morning");
		tone.setDesc("calm");
		db.insert(tone);

		// as MyRBTSettingProxy marks the tones of a new setting: only ccode and settype are set
		MyRBTContent mark = new MyRBTContent();
		mark.setCcode("600100");
		mark.setiSettyptye(2);
		// Only the key and this one field are set, so name and desc from the insert must survive
		// the update.
		assertEquals(1, db.updateByPks(new MyRBTContent[] { mark }));

		MyRBTContent read = db.queryByPk(MyRBTContent.class, "600100");
		assertEquals(Integer.valueOf(2), read.getiSettyptye());
		assertEquals("Morning", read.getName());
		assertEquals("calm", read.getDesc());
	}

	@Test
	public void catalogWithContentIsSavedAndReadBackCascaded() {
		RbtCatalog catalog = new RbtCatalog();
		catalog.setCatalogid("7");
		catalog.setName("Meeting");
		catalog.setCatalogtype(1);
		Content content = new Content();
		content.setCcode("600100");
		content.setName("In a meeting");
		catalog.setContent(content);
		RbtCatalog empty = new RbtCatalog();
		empty.setCatalogid("8");
		empty.setName("Driving");

		// The Content class array names the related type written along with each catalog. Catalog
		// 8 has no content, so only catalog 7 brings a Content row.
		db.insertCascade(new Object[] { catalog, empty }, new Class[] { Content.class });

		// The field name array asks for content to be filled on each catalog that is read back.
		RbtCatalog[] read = db.queryByConditionCascade(RbtCatalog.class, null, new String[] { "content" });
		assertEquals(2, read.length);
		// Row order is not asserted, so the two catalogs are told apart by id.
		RbtCatalog first = "7".equals(read[0].getCatalogid()) ? read[0] : read[1];
		RbtCatalog second = first == read[0] ? read[1] : read[0];
		assertEquals("Meeting", first.getName());
		assertEquals(1, first.getCatalogtype());
		assertEquals("600100", first.getContent().getCcode());
		// The test never set catalogid on the content; the cascade insert fills it from the owning
		// catalog's id.
		assertEquals("7", first.getContent().getCatalogid());
		// Catalog 8 was stored without content, so none is attached when it is read.
		assertNull(second.getContent());

		// as ProfileRBTProxy clears the cache: both deletes in one batch
		db.execSQL(new SQLObject[] { db.buildDeleteSql(new Content(), Content.class),
				db.buildDeleteSql(null, RbtCatalog.class) });
		// The catalog delete has a null condition and so removes both catalogs, leaving the
		// cascaded read empty.
		assertEquals(0, db.queryByConditionCascade(RbtCatalog.class, null, new String[] { "content" }).length);
	}
}
