/*
 * Pins down the XML readers of the app's beans and screens on small documents. The tests show
 * which element wins when a tag repeats, when a reader waits for or stops at a result, which
 * values are trimmed, and what is kept when input breaks off mid-element. in() prefixes every
 * document with an <r> root and leaves closing it to the caller. Reader lets the address and area
 * checks run over both screens' parse methods.
 */
package com.zenratia.bushen.item.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zenratia.bean.Address;
import com.zenratia.bean.AppUpdate;
import com.zenratia.bean.Area;
import com.zenratia.bean.Comment;
import com.zenratia.bean.Goods;
import com.zenratia.bean.Hongbao;
import com.zenratia.bean.Information;
import com.zenratia.bean.OrderInfor;
import com.zenratia.bean.PushInfor;
import com.zenratia.bean.Receivinginfor;
import com.zenratia.bean.Result;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
	interface Reader<T> { List<T> parse(InputStream in) throws Exception; }

	/**
	 * A result with errorCode 1, which the readers here treat as OK. It is spliced in to switch on
	 * readers that read only after an OK result.
	 */
	static final String OK = "<result><errorCode>1</errorCode></result>";

	static InputStream in(String xml) {
		return new ByteArrayInputStream(("<r>" + xml).getBytes(StandardCharsets.UTF_8));
	}

	// Documents are left unclosed on purpose where a reader keeps what came before the error.
	@Test
	public void resultLastOneWinsAndOnlyCodeOneIsOk() throws Exception {
		Result r = Result.parse(in("<result><errorCode>1</errorCode><errorMessage>a</errorMessage></result>"
				+ "<result><errorCode>x</errorCode></result></r>"));
		// The second result overwrites the first: its code "x" does not parse and reads as -1, and
		// the message comes back null even though the first result had "a".
		assertEquals(-1, r.getErrorCode());
		assertNull(r.getErrorMessage());
		r = Result.parse(in("<result><errorMessage> m </errorMessage></result></r>"));
		assertFalse(r.OK());
		// A message without an errorCode is not OK, and its surrounding spaces are trimmed.
		assertEquals("m", r.getErrorMessage());
		// Even when input is cut off inside a tag, the reader still returns what it had read
		// before the break.
		r = Result.parse(in("<result><errorCode>1</errorCode><errorMessage>m</errorMessage><x"));
		assertTrue(r.OK());
		assertEquals("m", r.getErrorMessage());
	}

	@Test
	public void commentReadsOnlyWhileLatestResultIsOk() throws Exception {
		// The id before the OK result and the content after the later errorCode 0 result are both
		// ignored. Only the fields between them are read.
		Comment c = Comment.parse(in("<id>3</id>" + OK + "<username>u</username><add_time>t</add_time>"
				+ "<result><errorCode>0</errorCode></result><content>late</content></r>"));
		assertNull(c.getId());
		assertEquals("u", c.getUsername());
		assertEquals("t", c.getAddtime());
		assertNull(c.getContent());
		// A re_content cut off before its end tag is dropped, not kept partially.
		c = Comment.parse(in(OK + "<username>u</username><re_content>cut"));
		assertEquals("u", c.getUsername());
		assertNull(c.getRe_content());
	}

	@Test
	public void receivinginforReadsOnlyAfterOkResultUntrimmed() throws Exception {
		// Same gating as Comment, but consignee keeps its spaces.
		Receivinginfor r = Receivinginfor.parse(in("<mobile>9</mobile>" + OK + "<consignee> A </consignee><zipcode>1</zipcode>"
				+ "<result><errorCode>-1</errorCode></result><address>x</address></r>"));
		assertNull(r.getMobile());
		assertEquals(" A ", r.getConsignee());
		assertEquals("1", r.getZipcode());
		assertNull(r.getAddress());
		// errorCode 2 is not OK, so nothing after it is read.
		r = Receivinginfor.parse(in("<result><errorCode>2</errorCode></result><consignee>A</consignee></r>"));
		assertNull(r.getConsignee());
	}

	@Test
	public void goodsCollectsPicturesAndClosedVolumes() throws Exception {
		// Repeated scalar tags keep the last value (N2), and each pic adds an image. A volume
		// counts only once </volume> closes, so the stray volume_name and the cut-off last volume
		// add nothing, leaving 1L and 2L.
		Goods g = Goods.parse(in("<goods_id>4</goods_id><goods_name> N </goods_name><shop_price>9.5</shop_price>"
				+ "<pic>a.jpg</pic><pic>b.jpg</pic>"
				+ "<volume><volume_name>1L</volume_name><volume_price>2.5</volume_price><mobile_name>m</mobile_name></volume>"
				+ "<volume_name>stray</volume_name>"
				+ "<volume><volume_name>2L</volume_name></volume><standard>s</standard><goods_name>N2</goods_name>"
				+ "<volume><volume_name>open</volume_name><x"));
		assertEquals(Integer.valueOf(4), g.getId());
		assertEquals("N2", g.getName());
		assertEquals(9.5, g.getPrice(), 0);
		assertEquals("s", g.getStandard());
		assertEquals(2, g.getImglist().size());
		assertEquals("a.jpg", g.getImglist().get(0).getSrc());
		assertEquals("b.jpg", g.getImglist().get(1).getSrc());
		assertEquals(2, g.getSlist().size());
		assertEquals("1L", g.getSlist().get(0).getVolume_name());
		assertEquals(2.5, g.getSlist().get(0).getVolume_price(), 0);
		assertEquals("m", g.getSlist().get(0).getMobile_name());
		assertEquals("2L", g.getSlist().get(1).getVolume_name());
	}

	@Test
	public void appUpdateNeedsAndroidAndTheLastOneWins() throws Exception {
		// Without an <android> element the reader returns null.
		assertNull(AppUpdate.parse(in("<versionCode>3</versionCode></r>")));
		// A second <android> starts over: versionName from the first is gone, and the cut
		// updateLog stays null.
		AppUpdate u = AppUpdate.parse(in("<android><versionCode>2</versionCode><versionName>a</versionName></android>"
				+ "<android><versionCode>5</versionCode><downloadUrl>u</downloadUrl><updateLog>cut"));
		assertEquals(5, u.getVersionCode());
		assertNull(u.getVersionName());
		assertEquals("u", u.getDownloadUrl());
		assertNull(u.getUpdateLog());
	}

	@Test
	public void informationAndPushReadTagsWithoutResultCheck() throws Exception {
		// These readers ignore errorCode 0. Information trims values and takes the last title even
		// from inside <article>, so T2 wins, and article_id, never given, stays 0.
		Information i = Information.parse(in("<result><errorCode>0</errorCode></result><article><title> T </title></article>"
				+ "<title>T2</title><content> c </content></r>"));
		assertEquals(0, i.getArticle_id());
		assertEquals("T2", i.getTitle());
		assertEquals("c", i.getContent());
		assertNull(i.getAdd_time());
		// PushInfor trims title but keeps state's spaces, and the unfinished pushtime stays null.
		PushInfor p = PushInfor.parse(in("<result><errorCode>0</errorCode></result><id>3</id><title> t </title>"
				+ "<state> 1 </state><context>c</context><pushtime>p"));
		assertEquals(Integer.valueOf(3), p.getId());
		assertEquals("t", p.getTitle());
		assertEquals(" 1 ", p.getState());
		assertEquals("c", p.getContext());
		assertNull(p.getPushtime());
	}

	@Test
	public void commentListTakesClosedConsultsAfterOkResult() throws Exception {
		// A consult is kept only after the OK result and only once it closes: "early" precedes OK
		// and "cut" never closes, so both are left out.
		List<Comment> l = ProductDetailActivity.parse(in("<consult><username>early</username></consult>" + OK
				+ "<consult><username>u</username><content>c</content><re_content>rc</re_content></consult>"
				+ "<consult><username>cut</username>"));
		assertEquals(1, l.size());
		assertEquals("u", l.get(0).getUsername());
		assertEquals("c", l.get(0).getContent());
		assertEquals("rc", l.get(0).getRe_content());
	}

	@Test
	public void bonusListNeedsOkResult() throws Exception {
		String bonus = "<bonus><type_name>t</type_name><type_money>5</type_money><status>s</status></bonus>";
		// errorCode 0 gives an empty list even though a complete bonus follows; type_money stays a
		// string.
		assertTrue(MyBonusActivity.parse(in("<result><errorCode>0</errorCode></result>" + bonus + "</r>")).isEmpty());
		List<Hongbao> l = MyBonusActivity.parse(in(OK + bonus + "<bonus><type_name>cut"));
		assertEquals(1, l.size());
		assertEquals("t", l.get(0).getType_name());
		assertEquals("5", l.get(0).getType_money());
		assertEquals("s", l.get(0).getStatus());
	}

	@Test
	public void orderListStoresPagesWhateverTheResult() throws Exception {
		String order = "<order><order_id>7</order_id><order_sn>s</order_sn><Order_time>t</Order_time></order>";
		// The parse throws for errorCode -1, yet page_id and page_count already hold 2 and 3.
		// Being static, they are shared by every caller.
		assertThrows(Exception.class, () -> MyOrderListActivity.parse(in("<result><errorCode>-1</errorCode></result>"
				+ "<pageid>2</pageid><page_count>3</page_count>" + order + "</r>")));
		assertEquals(2, MyOrderListActivity.page_id);
		assertEquals(3, MyOrderListActivity.page_count);
		// Unlike the other list readers, a cut-off order makes the whole parse throw instead of
		// being dropped.
		assertThrows(Exception.class, () -> MyOrderListActivity.parse(in(OK + order + "<order><order_sn>cut")));
		List<OrderInfor> l = MyOrderListActivity.parse(in(OK + order + "</r>"));
		assertEquals(1, l.size());
		assertEquals(7, l.get(0).getOrder_id());
		assertEquals("s", l.get(0).getOrder_sn());
		assertEquals("t", l.get(0).getOrder_time());
	}

	@Test
	public void addressAndAreaListsOfBothScreens() throws Exception {
		List<Reader<Address>> addrs = List.of(MyAddressActivity::parse, GoodsAddressActivity::parse);
		for (Reader<Address> p : addrs) {
			// Both address screens must read alike: a closed addlist after OK is kept, a cut one
			// dropped, and a document with no addlist gives an empty list rather than null.
			List<Address> l = p.parse(in(OK + "<addlist><address_id>5</address_id><address>street</address>"
					+ "<address_text>full</address_text></addlist><addlist><consignee>cut"));
			assertEquals(1, l.size());
			assertEquals(Integer.valueOf(5), l.get(0).getAddid());
			assertEquals("street", l.get(0).getAddress());
			assertEquals("full", l.get(0).getAddress_text());
			assertTrue(p.parse(in("<errorCode>1</errorCode></r>")).isEmpty());
		}
		List<Reader<Area>> areas = List.of(MyAddressActivity::parsearea, GoodsAddressActivity::parsearea);
		for (Reader<Area> p : areas) {
			// The area before OK is skipped and the empty unclosed one at the end is dropped,
			// leaving region 2.
			List<Area> l = p.parse(in("<area><region_id>1</region_id></area>" + OK
					+ "<area><region_id>2</region_id><region_name>n</region_name></area><area>"));
			assertEquals(1, l.size());
			assertEquals(Integer.valueOf(2), l.get(0).getRegion_id());
			assertEquals("n", l.get(0).getRegion_name());
		}
	}

	@Test
	public void informationListTakesClosedArticles() throws Exception {
		// parse is an instance method, so a plain InformationActivity is made with new, without
		// any activity lifecycle.
		InformationActivity a = new InformationActivity();
		// The title outside any article is not taken and article 2 never closes, so one article
		// remains.
		List<Information> l = a.parse(in("<title>out</title><article><article_id>1</article_id><title>a</title></article>"
				+ "<article><article_id>2</article_id>"));
		assertEquals(1, l.size());
		assertEquals(1, l.get(0).getArticle_id());
		assertEquals("a", l.get(0).getTitle());
		// A non-numeric article_id is not caught inside the reader; the parse fails with
		// NumberFormatException.
		assertThrows(NumberFormatException.class, () -> a.parse(in("<article><article_id>x</article_id></article></r>")));
	}
}
