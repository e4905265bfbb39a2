/*
 * A stand-in for the shop's server, which cannot be had: a small working replacement (JDK only)
 * that keeps its state in memory, seeded with a small catalogue, and computes every reply from
 * that state and the request. Form fields come POSTed (or in the query string) as UTF-8; replies
 * are UTF-8 XML. Images it hands out are plain one-colour PNGs it draws itself.
 *
 * Run: java stubs/server/ShopServer.java [port] [versionCode]   (defaults 8080 and 1)
 * In-process: ShopServer.start(port, versionCode) (port 0 = a free port), port(), stop().
 */
package shopstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ShopServer {

	static class Goods {
		int id, cid, pics;
		String name, context, standard;
		double price;
		List<String[]> volumes = new ArrayList<String[]>(); // volume_name, volume_price, mobile_name
	}

	static class Article {
		int id;
		String title, addTime, content;
	}

	static class Region {
		int id, parent, type;
		String name;
	}

	static class User {
		int uid, sex;
		String name, pwd, email, mobile, homePhone = "", birthday = "1990-01-01";
		List<String[]> bonuses = new ArrayList<String[]>(); // type_name, type_money, min_goods_amount, use_enddate, status
	}

	static class Address {
		int id, uid;
		String country, province, city, district, consignee, address, zipcode, mobile;
	}

	static class Line {
		int num;
		String name;
		double price;
	}

	static class Order {
		int id, uid;
		String sn, time, consignee, province, city, district, address, mobile, zipcode;
		List<Line> lines = new ArrayList<Line>();
	}

	static class Consult {
		String username, content, reply;
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "shop-stand-in");
		t.setDaemon(true);
		return t;
	});
	private final int versionCode;

	private final String[] categories = { "滋补养生", "茶饮冲调", "休闲零食", "粮油干货" };
	private final Map<Integer, Goods> goods = new LinkedHashMap<Integer, Goods>();
	private final int[] carousel = { 0, 101, 201 }; // 0: the register offer (has a url), else goods ids
	private final List<Article> articles = new ArrayList<Article>();
	private final Map<Integer, Region> regions = new LinkedHashMap<Integer, Region>();
	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final Map<Integer, Address> addresses = new LinkedHashMap<Integer, Address>();
	private final Map<Integer, List<Consult>> consults = new HashMap<Integer, List<Consult>>();
	private final Map<String, Map<Integer, Line>> carts = new HashMap<String, Map<Integer, Line>>();
	private final List<Order> orders = new ArrayList<Order>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private int nextUid = 1, nextAddressId = 1, nextOrderId = 1;

	private ShopServer(int port, int versionCode) throws IOException {
		this.versionCode = versionCode;
		seed();
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public static ShopServer start(int port, int versionCode) throws IOException {
		System.setProperty("java.awt.headless", "true");
		return new ShopServer(port, versionCode);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		int version = args.length > 1 ? Integer.parseInt(args[1]) : 1;
		ShopServer server = start(port, version);
		System.out.println("shop stand-in listening on port " + server.port() + ", versionCode " + version);
	}

	// ---- seed data ----

	private void seed() {
		Object[][] catalogue = {
				{ 0, 101, "宁夏枸杞", "颗粒饱满，色泽红润", 39.0, "250克/袋", "宁夏枸杞 250克:39:250克袋装|宁夏枸杞 500克:72:500克袋装" },
				{ 0, 102, "新疆和田大枣", "皮薄肉厚，自然甘甜", 45.0, "500克/袋", "" },
				{ 0, 103, "长白山黑木耳", "朵大肉厚，泡发率高", 32.0, "200克/袋", "" },
				{ 1, 201, "西湖龙井", "明前采摘，清香持久", 128.0, "100克/罐", "西湖龙井 罐装100克:128:罐装|西湖龙井 礼盒200克:238:礼盒装" },
				{ 1, 202, "云南普洱茶饼", "陈香醇厚，越陈越香", 88.0, "357克/饼", "" },
				{ 1, 203, "桂花乌龙", "花香茶韵，回甘明显", 56.0, "150克/盒", "" },
				{ 2, 301, "手工芝麻糖", "香甜酥脆，传统工艺", 18.0, "300克/盒", "" },
				{ 2, 302, "香酥核桃仁", "现剥现烤，酥脆可口", 36.0, "250克/袋", "香酥核桃仁 袋装:36:|香酥核桃仁 罐装:58:罐装" },
				{ 2, 303, "山楂果丹皮", "酸甜开胃，老少皆宜", 12.5, "200克/袋", "" },
				{ 3, 401, "东北五常大米", "粒粒晶莹，米香浓郁", 69.0, "5千克/袋", "" },
				{ 3, 402, "压榨花生油", "物理压榨，香味纯正", 89.0, "5升/桶", "" },
				{ 3, 403, "野生香菇", "肉厚味鲜，山林采集", 42.0, "250克/袋", "" } };
		for (Object[] c : catalogue) {
			Goods g = new Goods();
			g.cid = (Integer) c[0];
			g.id = (Integer) c[1];
			g.name = (String) c[2];
			g.context = (String) c[3];
			g.price = (Double) c[4];
			g.standard = (String) c[5];
			g.pics = 1 + g.id % 3;
			for (String v : ((String) c[6]).split("\\|"))
				if (!v.isEmpty())
					g.volumes.add(v.split(":", -1));
			goods.put(g.id, g);
		}
		String[] titles = { "春季养生吃什么好", "枸杞的正确吃法", "如何挑选优质红枣", "绿茶的冲泡方法", "普洱茶的收藏与保存",
				"秋冬进补小常识", "木耳清洗有窍门", "五常大米的故事", "花生油的营养价值", "香菇的多种做法", "办公室健康零食推荐",
				"夏季消暑饮品推荐", "乌龙茶与健康", "会员积分规则说明", "配送范围及运费说明" };
		for (int i = 0; i < titles.length; i++) {
			Article a = new Article();
			a.id = i + 1;
			a.title = titles[i];
			a.addTime = LocalDate.of(2014, 1, 5).plusDays(9 * i).toString();
			a.content = "<h3>" + titles[i] + "</h3><p>本文为您介绍" + titles[i] + "的相关知识，帮助您吃得更健康。</p>"
					+ "<p>更多内容请关注本店资讯频道，第" + a.id + "期。</p>";
			articles.add(a);
		}
		String[][] tree = { { "1", "0", "0", "中国" }, { "2", "1", "1", "北京" }, { "3", "1", "1", "浙江" },
				{ "4", "1", "1", "广东" }, { "5", "2", "2", "北京市" }, { "6", "3", "2", "杭州" }, { "7", "3", "2", "宁波" },
				{ "8", "4", "2", "广州" }, { "9", "4", "2", "深圳" }, { "10", "5", "3", "东城区" }, { "11", "5", "3", "海淀区" },
				{ "12", "6", "3", "西湖区" }, { "13", "6", "3", "上城区" }, { "14", "7", "3", "海曙区" },
				{ "15", "8", "3", "天河区" }, { "16", "8", "3", "越秀区" }, { "17", "9", "3", "南山区" },
				{ "18", "9", "3", "福田区" } };
		for (String[] t : tree) {
			Region r = new Region();
			r.id = Integer.parseInt(t[0]);
			r.parent = Integer.parseInt(t[1]);
			r.type = Integer.parseInt(t[2]);
			r.name = t[3];
			regions.put(r.id, r);
		}
		User demo = newUser("demo", "123456", "demo@example.com", "13800000000");
		demo.birthday = "1985-06-15";
		addConsult(101, "小王", "枸杞可以直接吃吗？", "可以直接食用，也可以泡水或煲汤。");
		addConsult(101, "李女士", "一般几天能到货？", null);
	}

	private User newUser(String name, String pwd, String email, String mobile) {
		User u = new User();
		u.uid = nextUid++;
		u.name = name;
		u.pwd = pwd;
		u.email = email;
		u.mobile = mobile;
		users.put(u.uid, u);
		return u;
	}

	private void addConsult(int goodsId, String username, String content, String reply) {
		Consult c = new Consult();
		c.username = username;
		c.content = content;
		c.reply = reply;
		consults.computeIfAbsent(goodsId, k -> new ArrayList<Consult>()).add(c);
	}

	// ---- HTTP ----

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "localhost:" + port()) + "/";
			if (path.startsWith("/img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			form(ex.getRequestURI().getRawQuery(), p);
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			String xml = reply(path.substring(path.lastIndexOf('/') + 1), p, base);
			if (xml == null)
				send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private String reply(String file, Map<String, String> p, String base) {
		String act = p.getOrDefault("act", "");
		switch (file) {
		case "index.php":
			return home(base);
		case "goods.php":
			return goods(toInt(p.get("id")), base);
		case "comment.php":
			return consultList(p);
		case "suggest.php":
			return suggest(p);
		case "article.php":
			return "info".equals(act) ? article(toInt(p.get("id"))) : articleList(p);
		case "user.php":
			return user(act, p);
		case "address.php":
			return addressList(p, "");
		case "address_save.php":
			return addressSave(p);
		case "address_delete.php":
			return addressDelete(p);
		case "region.php":
			return regionList(p);
		case "flow.php":
			return "done".equals(p.get("step")) ? checkout(p) : addToCart(p);
		case "version.php":
			return version(base);
		default:
			return null;
		}
	}

	// ---- XML helpers ----

	private static String esc(Object v) {
		return String.valueOf(v == null ? "" : v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void t(StringBuilder b, String tag, Object v) {
		b.append('<').append(tag).append('>').append(esc(v)).append("</").append(tag).append(">\n");
	}

	/** Starts a document with its root and, when code is not null, a result. */
	private static StringBuilder doc(String root, Integer code, String msg) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<").append(root).append(">\n");
		if (code != null) {
			b.append("<result>");
			t(b, "errorCode", code);
			t(b, "errorMessage", msg);
			b.append("</result>\n");
		}
		return b;
	}

	private static String end(StringBuilder b, String root) {
		return b.append("</").append(root).append(">\n").toString();
	}

	private static String fail(String root, String msg) {
		return end(doc(root, 0, msg), root);
	}

	/** Writes pageid and page_count and returns that page (10 a page; past the end is empty). */
	private static <T> List<T> page(StringBuilder b, List<T> all, String pageParam) {
		int page = Math.max(1, toInt(pageParam));
		t(b, "pageid", page);
		t(b, "page_count", Math.max(1, (all.size() + 9) / 10));
		int from = Math.min(all.size(), (page - 1) * 10);
		return all.subList(from, Math.min(all.size(), from + 10));
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double toDouble(String s, double dflt) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static String money(double d) {
		return String.format("%.2f", d);
	}

	private static String img(String base, String key) {
		return base + "img/" + key + ".png";
	}

	private byte[] png(String key) throws IOException {
		byte[] bytes = images.get(key);
		if (bytes == null) {
			BufferedImage im = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB(((key.hashCode() * 0x9E3779B9) >>> 24) / 256f, 0.45f, 0.9f);
			for (int y = 0; y < im.getHeight(); y++)
				for (int x = 0; x < im.getWidth(); x++)
					im.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(im, "png", out);
			bytes = out.toByteArray();
			images.put(key, bytes);
		}
		return bytes;
	}

	private User userOf(Map<String, String> p) {
		return users.get(toInt(p.get("user_id")));
	}

	private String regionName(String id) {
		Region r = regions.get(toInt(id));
		return r == null ? "" : r.name;
	}

	// ---- catalogue ----

	private String home(String base) {
		StringBuilder b = doc("home", null, null);
		b.append("<top>\n");
		for (int id : carousel) {
			Goods g = goods.get(id);
			b.append("<image>");
			t(b, "id", id);
			t(b, "name", g == null ? "新用户注册送红包" : g.name);
			t(b, "url", g == null ? base + "user.php?act=register" : "");
			t(b, "src", img(base, "top" + id));
			b.append("</image>\n");
		}
		b.append("</top>\n<title>\n");
		for (int cid = 0; cid < categories.length; cid++) {
			b.append("<nav>");
			t(b, "id", cid);
			t(b, "name", categories[cid]);
			b.append("</nav>\n");
		}
		b.append("</title>\n");
		for (int cid = 0; cid < categories.length; cid++) {
			b.append("<category>");
			t(b, "cid", cid);
			t(b, "name", categories[cid]);
			t(b, "imgsrc", img(base, "cat" + cid));
			for (Goods g : goods.values()) {
				if (g.cid != cid)
					continue;
				b.append("<goods>");
				t(b, "id", g.id);
				t(b, "name", g.name);
				t(b, "context", g.context);
				t(b, "src", img(base, "g" + g.id + "_1"));
				b.append("</goods>\n");
			}
			b.append("</category>\n");
		}
		t(b, "version", versionCode);
		return end(b, "home");
	}

	private String goods(int id, String base) {
		Goods g = goods.get(id);
		if (g == null) {
			StringBuilder b = doc("goods", 0, "商品不存在");
			t(b, "goods_id", 0);
			return end(b, "goods");
		}
		StringBuilder b = doc("goods", 1, "");
		t(b, "goods_id", g.id);
		t(b, "goods_name", g.name);
		t(b, "context", g.context);
		t(b, "mobile_body", "<p>" + g.context + "。</p><p>规格：" + g.standard + "</p><p><img src=\""
				+ img(base, "g" + g.id + "_1") + "\"/></p>");
		t(b, "standard", g.standard);
		t(b, "shop_price", money(g.price));
		t(b, "src", img(base, "g" + g.id + "_1"));
		for (int i = 1; i <= g.pics; i++)
			t(b, "pic", img(base, "g" + g.id + "_" + i));
		for (String[] v : g.volumes) {
			b.append("<volume>");
			t(b, "volume_name", v[0]);
			t(b, "volume_price", money(toDouble(v[1], g.price)));
			t(b, "mobile_name", v[2]);
			b.append("</volume>\n");
		}
		return end(b, "goods");
	}

	private String consultList(Map<String, String> p) {
		List<Consult> all = new ArrayList<Consult>(consults.getOrDefault(toInt(p.get("id")), new ArrayList<Consult>()));
		Collections.reverse(all);
		StringBuilder b = doc("consults", 1, "");
		for (Consult c : page(b, all, p.get("page"))) {
			b.append("<consult>");
			t(b, "username", c.username);
			t(b, "content", c.content);
			if (c.reply != null)
				t(b, "re_content", c.reply);
			b.append("</consult>\n");
		}
		return end(b, "consults");
	}

	private String suggest(Map<String, String> p) {
		int id = toInt(p.get("id"));
		String cmt = p.getOrDefault("cmt", "").trim();
		if (!goods.containsKey(id))
			return fail("suggest", "商品不存在");
		if (cmt.isEmpty())
			return fail("suggest", "请输入咨询或评论内容");
		String name = p.getOrDefault("username", "").trim();
		addConsult(id, name.isEmpty() ? "匿名用户" : name, cmt, null);
		return end(doc("suggest", 1, "提交成功，请等待客服回复"), "suggest");
	}

	private String articleList(Map<String, String> p) {
		List<Article> all = new ArrayList<Article>(articles);
		Collections.reverse(all); // newest first
		StringBuilder b = doc("articles", 1, "");
		for (Article a : page(b, all, p.get("page"))) {
			String text = a.content.replaceAll("<h3>.*?</h3>|<[^>]*>", ""); // a summary
			b.append("<article>");
			t(b, "article_id", a.id);
			t(b, "title", a.title);
			t(b, "add_time", a.addTime);
			t(b, "content", text.length() > 30 ? text.substring(0, 30) + "…" : text);
			b.append("</article>\n");
		}
		return end(b, "articles");
	}

	private String article(int id) {
		for (Article a : articles) {
			if (a.id != id)
				continue;
			StringBuilder b = doc("article", 1, "");
			t(b, "article_id", a.id);
			t(b, "title", a.title);
			t(b, "add_time", a.addTime);
			t(b, "content", a.content);
			return end(b, "article");
		}
		StringBuilder b = doc("article", 0, "文章不存在");
		t(b, "article_id", 0);
		return end(b, "article");
	}

	// ---- users ----

	private String user(String act, Map<String, String> p) {
		String name = p.getOrDefault("username", "").trim();
		String pwd = p.getOrDefault("password", "");
		switch (act) {
		case "login":
			for (User u : users.values())
				if (u.name.equals(name) && u.pwd.equals(pwd))
					return userDoc(u, "登录成功");
			return fail("user", "用户名或密码错误");
		case "register":
			if (name.isEmpty() || pwd.isEmpty())
				return fail("user", "用户名和密码不能为空");
			for (User u : users.values())
				if (u.name.equals(name))
					return fail("user", "用户名已存在");
			User u = newUser(name, pwd, p.getOrDefault("email", ""), p.getOrDefault("mobile", ""));
			u.bonuses.add(new String[] { "新用户注册红包", "10.00", "50.00", LocalDate.now().plusDays(30).toString(), "未使用" });
			return userDoc(u, "注册成功");
		}
		User u = userOf(p);
		if (u == null)
			return fail("user", "请先登录");
		switch (act) {
		case "profile":
			return userDoc(u, "");
		case "act_edit_profile":
			u.birthday = String.format("%d-%02d-%02d", digits(p.get("birthdayYear")), digits(p.get("birthdayMonth")),
					digits(p.get("birthdayDay")));
			u.sex = toInt(p.get("sex"));
			u.mobile = p.getOrDefault("extend_field5", u.mobile);
			u.homePhone = p.getOrDefault("extend_field4", u.homePhone);
			u.email = p.getOrDefault("email", u.email);
			return end(doc("user", 1, "修改成功"), "user");
		case "act_edit_password":
			if (!u.pwd.equals(p.getOrDefault("old_password", "")))
				return fail("user", "原密码错误");
			if (p.getOrDefault("new_password", "").isEmpty())
				return fail("user", "新密码不能为空");
			u.pwd = p.get("new_password");
			return end(doc("user", 1, "密码修改成功，请重新登录"), "user");
		case "bonus":
			StringBuilder b = doc("bonuslist", 1, "");
			for (String[] bo : u.bonuses) {
				b.append("<bonus>");
				t(b, "type_name", bo[0]);
				t(b, "type_money", bo[1]);
				t(b, "min_goods_amount", bo[2]);
				t(b, "use_enddate", bo[3]);
				t(b, "status", bo[4]);
				b.append("</bonus>\n");
			}
			return end(b, "bonuslist");
		case "orderlist":
			List<Order> mine = new ArrayList<Order>();
			for (Order o : orders)
				if (o.uid == u.uid)
					mine.add(0, o); // newest first
			StringBuilder ob = doc("orderlist", 1, "");
			for (Order o : page(ob, mine, p.get("page"))) {
				ob.append("<order>");
				t(ob, "order_id", o.id);
				t(ob, "order_sn", o.sn);
				t(ob, "order_time", o.time);
				t(ob, "order_status", "未确认");
				t(ob, "total_fee", money(total(o)));
				t(ob, "consignee", o.consignee);
				ob.append("</order>\n");
			}
			return end(ob, "orderlist");
		case "order_info":
			for (Order o : orders)
				if (o.id == toInt(p.get("order_id")) && o.uid == u.uid)
					return orderDoc(o, "");
			return fail("order", "订单不存在");
		default:
			return fail("user", "未知操作");
		}
	}

	private static int digits(String s) {
		return toInt(s == null ? "" : s.replaceAll("\\D", ""));
	}

	private String userDoc(User u, String msg) {
		StringBuilder b = doc("user", 1, msg);
		t(b, "uid", u.uid);
		t(b, "name", u.name);
		t(b, "email", u.email);
		t(b, "mobile_phone", u.mobile);
		t(b, "home_phone", u.homePhone);
		t(b, "sex", u.sex);
		t(b, "birthday", u.birthday);
		return end(b, "user");
	}

	// ---- addresses and regions ----

	private String addressList(Map<String, String> p, String msg) {
		User u = userOf(p);
		if (u == null)
			return fail("addresses", "请先登录");
		StringBuilder b = doc("addresses", 1, msg);
		for (Address a : addresses.values()) {
			if (a.uid != u.uid)
				continue;
			b.append("<addlist>");
			t(b, "address_id", a.id);
			t(b, "consignee", a.consignee);
			t(b, "country", a.country);
			t(b, "province", a.province);
			t(b, "city", a.city);
			t(b, "district", a.district);
			t(b, "address", a.address);
			t(b, "zipcode", a.zipcode);
			t(b, "mobile", a.mobile);
			t(b, "address_text", regionName(a.province) + regionName(a.city) + regionName(a.district) + a.address);
			b.append("</addlist>\n");
		}
		return end(b, "addresses");
	}

	private String addressSave(Map<String, String> p) {
		User u = userOf(p);
		if (u == null)
			return fail("address_save", "请先登录");
		Address a = addresses.get(toInt(p.get("address_id")));
		if (a == null || a.uid != u.uid) {
			a = new Address();
			a.id = nextAddressId++;
			a.uid = u.uid;
			addresses.put(a.id, a);
		}
		fill(a, p);
		StringBuilder b = doc("address_save", 1, "地址已保存");
		t(b, "address_id", a.id);
		return end(b, "address_save");
	}

	/** Sets an address's fields from the form (region ids as sent). */
	private static Address fill(Address a, Map<String, String> p) {
		a.country = p.getOrDefault("country", "");
		a.province = p.getOrDefault("province", "");
		a.city = p.getOrDefault("city", "");
		a.district = p.getOrDefault("district", "");
		a.consignee = p.getOrDefault("consignee", "");
		a.address = p.getOrDefault("address", "");
		a.zipcode = p.getOrDefault("zipcode", "");
		a.mobile = p.getOrDefault("mobile", "");
		return a;
	}

	private String addressDelete(Map<String, String> p) {
		User u = userOf(p);
		if (u == null)
			return fail("addresses", "请先登录");
		Address a = addresses.get(toInt(p.get("delete_id")));
		if (a == null || a.uid != u.uid)
			return fail("addresses", "地址不存在");
		addresses.remove(a.id);
		return addressList(p, "地址已删除");
	}

	private String regionList(Map<String, String> p) {
		int parent = toInt(p.get("parent"));
		String type = p.get("type");
		int value = toInt(p.get("value"));
		List<Region> list = new ArrayList<Region>();
		for (Region r : regions.values())
			if (r.parent == parent && (type == null || r.type == toInt(type)))
				list.add(r.id == value ? 0 : list.size(), r);
		StringBuilder b = doc("region", 1, "");
		for (Region r : list) {
			b.append("<area>");
			t(b, "region_id", r.id);
			t(b, "region_name", r.name);
			b.append("</area>\n");
		}
		return end(b, "region");
	}

	// ---- cart and orders ----

	private String addToCart(Map<String, String> p) {
		if (!"add_to_cart".equals(p.get("step")))
			return fail("cart", "未知操作");
		Goods g = goods.get(toInt(p.get("goods_id")));
		if (g == null)
			return fail("cart", "商品不存在");
		String session = p.getOrDefault("session", "user" + toInt(p.get("user_id")));
		Map<Integer, Line> cart = carts.computeIfAbsent(session, k -> new LinkedHashMap<Integer, Line>());
		int num = toInt(p.get("num"));
		if (num <= 0) {
			cart.remove(g.id);
			return end(doc("cart", 1, "已从购物车移除"), "cart");
		}
		Line l = new Line();
		l.name = p.getOrDefault("goods_name", "").isEmpty() ? g.name : p.get("goods_name");
		l.price = toDouble(p.getOrDefault("goods_price", ""), g.price);
		l.num = num;
		cart.put(g.id, l);
		return end(doc("cart", 1, "已加入购物车"), "cart");
	}

	private String checkout(Map<String, String> p) {
		int uid = toInt(p.get("user_id"));
		User u = users.get(uid);
		// With no user (直接购买) a typed-address order is placed from the session's cart, for no user.
		if (u == null && (uid != 0 || p.containsKey("id")))
			return fail("order", "请先登录");
		Map<Integer, Line> cart = carts.get(p.getOrDefault("session", "user" + uid));
		if (cart == null || cart.isEmpty())
			return fail("order", "购物车为空");
		// The saved address given by id, else the one typed into the form.
		Address a = p.containsKey("id") ? addresses.get(toInt(p.get("id"))) : fill(new Address(), p);
		if (a == null || (p.containsKey("id") && a.uid != u.uid))
			return fail("order", "收货地址不存在");
		Order o = new Order();
		o.consignee = a.consignee;
		o.province = regionName(a.province);
		o.city = regionName(a.city);
		o.district = regionName(a.district);
		o.address = a.address;
		o.mobile = a.mobile;
		o.zipcode = a.zipcode;
		o.id = nextOrderId++;
		o.uid = uid;
		LocalDateTime now = LocalDateTime.now();
		o.sn = now.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%05d", o.id);
		o.time = now.format(TIME);
		o.lines.addAll(cart.values());
		cart.clear();
		orders.add(o);
		return orderDoc(o, "订单提交成功");
	}

	private static double total(Order o) {
		double sum = 0;
		for (Line l : o.lines)
			sum += l.price * l.num;
		return sum;
	}

	private String orderDoc(Order o, String msg) {
		StringBuilder b = doc("order", 1, msg);
		t(b, "order_id", o.id);
		t(b, "order_sn", o.sn);
		t(b, "order_time", o.time);
		t(b, "order_status", "未确认");
		t(b, "pay_status", "未付款");
		t(b, "shipping_status", "未发货");
		t(b, "pay_name", "在线支付");
		String total = money(total(o));
		t(b, "total_fee", total);
		t(b, "order_amount", total);
		t(b, "consignee", o.consignee);
		t(b, "province", o.province);
		t(b, "city", o.city);
		t(b, "district", o.district);
		t(b, "address", o.address);
		t(b, "mobile", o.mobile);
		t(b, "zipcode", o.zipcode);
		for (Line l : o.lines) {
			b.append("<goods>");
			t(b, "name", l.name);
			t(b, "price", money(l.price));
			t(b, "num", l.num);
			t(b, "subtotal", money(l.price * l.num));
			b.append("</goods>\n");
		}
		return end(b, "order");
	}

	private String version(String base) {
		StringBuilder b = doc("update", null, null);
		b.append("<android>");
		t(b, "versionCode", versionCode);
		t(b, "versionName", versionCode + ".0");
		t(b, "downloadUrl", base + "download/shop-" + versionCode + ".apk");
		t(b, "updateLog", "版本 " + versionCode + ".0：优化购物流程，修复已知问题");
		b.append("</android>\n");
		return end(b, "update");
	}
}
