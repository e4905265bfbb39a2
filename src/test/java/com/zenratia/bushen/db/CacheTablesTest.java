/*
 * Tests the SQLite cache tables behind DBHelper directly. It covers how each table answers when
 * empty, which tables are replaced whole on insert and which keep or merge rows, how the cart sums
 * counts per goods, and that an upgrade leaves the tables empty. @Before resets DBHelper's
 * singleton by reflection so each test opens its own database. The goods and push helpers set only
 * the fields the assertions read.
 */
package com.zenratia.bushen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.zenratia.bean.AdvertImage;
import com.zenratia.bean.Category;
import com.zenratia.bean.Goods;
import com.zenratia.bean.Information;
import com.zenratia.bean.Navigation;
import com.zenratia.bean.PushInfor;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheTablesTest {
	SQLiteDatabase db;

	@Before
	public void open() throws Exception {
		// The helper is a process-wide singleton: drop it so each test opens its own fresh database.
		Field single = DBHelper.class.getDeclaredField("tiangouHelper");
		single.setAccessible(true);
		single.set(null, null);
		db = DBHelper.newInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	static Goods goods(int id, String name, String src) {
		Goods g = new Goods();
		g.setId(id);
		g.setName(name);
		g.setSrc(src);
		return g;
	}

	static PushInfor push(int id, String title, String state) {
		PushInfor p = new PushInfor();
		p.setId(id);
		p.setTitle(title);
		p.setState(state);
		return p;
	}

	@Test
	public void emptyTablesAnswerEmptyLists() {
		assertTrue(CategoryInfoTable.getAllCatData(db).isEmpty());
		assertTrue(TopInfoTable.getAllData(db).isEmpty());
		assertTrue(TitleInfoTable.getAllNavData(db).isEmpty());
		assertTrue(InformationTable.getAllData(db).isEmpty());
		assertTrue(GoodInfoTable.getAllgoodsData(db).isEmpty());
		assertTrue(GoodInfoTable.getAllgoodsData(db, 1).isEmpty());
		// Single-row lookups differ on a miss: goods and cart give an object with null fields,
		// while push gives null itself.
		assertNull(GoodInfoTable.getOnegoodsData(db, 1).getId());
		assertTrue(ShopCartInfoTable.getAllData(db).isEmpty());
		assertNull(ShopCartInfoTable.getAllOneData(db, 1).getNum());
		assertTrue(PushInfoTable.getAllpushData(db).isEmpty());
		assertTrue(PushInfoTable.getAllpushData(db, 1).isEmpty());
		assertNull(PushInfoTable.getOnepushData(db, 1));
	}

	@Test
	public void categoryTopTitleAndInformationAreReplacedWhole() {
		Category c1 = new Category(), c2 = new Category();
		c1.setId(1);
		c2.setId(2);
		c2.setName("c");
		c2.setImgsrc("c.jpg");
		CategoryInfoTable.insertDataTodb(db, List.of(c1, c2));
		// The second insert leaves one category, so each insert replaces the table's contents
		// rather than adding to them; c2's name and image come back intact.
		CategoryInfoTable.insertDataTodb(db, List.of(c2));
		List<Category> cats = CategoryInfoTable.getAllCatData(db);
		assertEquals(1, cats.size());
		assertEquals("c", cats.get(0).getName());
		assertEquals("c.jpg", cats.get(0).getImgsrc());

		AdvertImage t1 = new AdvertImage(), t2 = new AdvertImage();
		t1.setId(1);
		t2.setId(2);
		t2.setSrc("t.jpg");
		t2.setUrl("u");
		TopInfoTable.insertDataTodb(db, List.of(t1, t2));
		TopInfoTable.insertDataTodb(db, List.of(t2));
		List<AdvertImage> tops = TopInfoTable.getAllData(db);
		assertEquals(1, tops.size());
		assertEquals("t.jpg", tops.get(0).getSrc());
		assertEquals("u", tops.get(0).getUrl());

		Navigation n1 = new Navigation(), n2 = new Navigation();
		n1.setId(1);
		n2.setId(2);
		n2.setName("n");
		TitleInfoTable.insertDataTodb(db, List.of(n1, n2));
		TitleInfoTable.insertDataTodb(db, List.of(n2));
		List<Navigation> navs = TitleInfoTable.getAllNavData(db);
		assertEquals(1, navs.size());
		assertEquals(Integer.valueOf(2), navs.get(0).getId());
		assertEquals("n", navs.get(0).getName());

		Information i1 = new Information(), i2 = new Information();
		i1.setArticle_id(1);
		i2.setArticle_id(2);
		i2.setTitle("t");
		i2.setAdd_time("d");
		i2.setContent("x");
		InformationTable.insertDataTodb(db, List.of(i1, i2));
		InformationTable.insertDataTodb(db, List.of(i2));
		List<Information> infos = InformationTable.getAllData(db);
		assertEquals(1, infos.size());
		assertEquals(2, infos.get(0).getArticle_id());
		assertEquals("t", infos.get(0).getTitle());
		assertEquals("d", infos.get(0).getAdd_time());
		assertEquals("x", infos.get(0).getContent());
	}

	@Test
	public void goodsAreReplacedPerTitleOnly() {
		Goods a = goods(1, "a", "a.jpg");
		a.setTitle_id(9);
		a.setContext("ctx");
		// Goods are replaced per title id only. Title 2's goods survives the second title-1
		// insert, which drops goods 3, so 2 rows remain.
		GoodInfoTable.insertDataTodb(db, 1, List.of(goods(3, "old", null)));
		GoodInfoTable.insertDataTodb(db, 2, List.of(goods(2, "b", null)));
		GoodInfoTable.insertDataTodb(db, 1, List.of(a));
		assertEquals(2, GoodInfoTable.getAllgoodsData(db).size());
		assertEquals("b", GoodInfoTable.getAllgoodsData(db, 2).get(0).getName());
		List<Goods> one = GoodInfoTable.getAllgoodsData(db, 1);
		assertEquals(1, one.size());
		Goods g = one.get(0);
		assertEquals(Integer.valueOf(1), g.getId());
		// The stored title id is the one passed to insertDataTodb (1), not the goods' own 9.
		assertEquals(Integer.valueOf(1), g.getTitle_id());
		assertEquals("a.jpg", g.getSrc());
		assertEquals("ctx", g.getContext());
		assertEquals("a", GoodInfoTable.getOnegoodsData(db, 1).getName());
	}

	@Test
	public void cartKeepsOneLinePerGoodsWithCountsAddedAndGoodsImage() {
		GoodInfoTable.insertDataTodb(db, 1, List.of(goods(5, "g", "g.jpg")));
		Goods first = goods(5, "g", "own.jpg"), again = goods(5, "g", null), other = goods(6, "o", "o.jpg");
		first.setNum(3);
		first.setPrice(9.5);
		again.setNum(2);
		again.setPrice(9.5);
		other.setNum(1);
		// Goods 5 is inserted twice and ends as one line with count 3 + 2 = 5. Its image is g.jpg
		// from the goods table rather than first's own.jpg, and goods 6, absent from the goods
		// table, gets a null image.
		ShopCartInfoTable.insertOneTodb(db, first);
		ShopCartInfoTable.insertOneTodb(db, again);
		ShopCartInfoTable.insertOneTodb(db, other);
		assertEquals(2, ShopCartInfoTable.getAllData(db).size());
		Goods line = ShopCartInfoTable.getAllOneData(db, 5);
		assertEquals(Integer.valueOf(5), line.getNum());
		assertEquals("g.jpg", line.getSrc());
		assertEquals(9.5, line.getPrice(), 0);
		assertNull(ShopCartInfoTable.getAllOneData(db, 6).getSrc());

		// insertDataTodb adds rows without merging, making 4 rows. The next insertOneTodb for 6
		// then folds both rows of 6 and the new count into one, 1 + 1 + 1 = 3, leaving 3 rows.
		ShopCartInfoTable.insertDataTodb(db, List.of(first, other)); // a second row for 5 and for 6
		ShopCartInfoTable.insertOneTodb(db, other);
		assertEquals(Integer.valueOf(3), ShopCartInfoTable.getAllOneData(db, 6).getNum());
		assertEquals(3, ShopCartInfoTable.getAllData(db).size());
	}

	@Test
	public void upgradeBuildsTheTablesAnew() {
		ShopCartInfoTable.insertOneTodb(db, goods(5, "g", null));
		// onUpgrade is called directly on the open database. Afterwards the cart and category
		// tables both read back empty, so rows are not carried over.
		DBHelper.newInstance(RuntimeEnvironment.getApplication()).onUpgrade(db, 1, 2);
		assertTrue(ShopCartInfoTable.getAllData(db).isEmpty());
		assertTrue(CategoryInfoTable.getAllCatData(db).isEmpty());
	}

	@Test
	public void pushRowsAreAddedOncePerIdAndUpdateSetsState2() {
		// The duplicate id in this list and the later insert of id 1 are both skipped: title "a"
		// is kept and only two rows remain.
		PushInfoTable.insertDataTodb(db, List.of(push(1, "a", "1"), push(2, "b", "1"), push(1, "dup", "1")));
		// updateData sets id 1's state to "2" and leaves id 2 at "1".
		PushInfoTable.updateData(db, 1);
		PushInfoTable.insertDataTodb(db, List.of(push(1, "new", "1")));
		assertEquals(2, PushInfoTable.getAllpushData(db).size());
		PushInfor p = PushInfoTable.getOnepushData(db, 1);
		assertEquals("a", p.getTitle());
		assertEquals("2", p.getState());
		assertEquals("1", PushInfoTable.getAllpushData(db, 2).get(0).getState());
	}
}
