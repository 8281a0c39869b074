// Stand-in for the app's backend server (the real one is not rebuilt here): a small working
// replacement. This file holds the data read from the JSON file and the server's business rules.
// State lives in memory only.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class ShopData {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("MM月dd日 HH时mm分");
    /** Order dates the app may send: its own forms, the picker text and this server's stringDate. */
    private static final String[] DATE_IN = {"uuuu-M-d H:m:s", "uuuu-M-d H:m", "uuuu-M-d", "uuuu/M/d H:m:s",
            "uuuu/M/d H:m", "uuuu年M月d日 H时m分", "uuuu年M月d日 H:m", "M月d日 H时m分", "M-d H:m"};

    static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    static class User {
        String id, mobile, password, token, companyName, principal, avatarPic, isAuthen, registerTime;
    }

    static class Worker {
        String id, name, mobile;
    }

    static class Service {
        String id, serviceName, servicePic, minPrice, isDelete;
    }

    static class Good {
        String id, isDelete, typeName, typePic, unit, serviceId, price, isMaster, detail;
    }

    static class Activity {
        String id, type, name, body, pic, link;
    }

    static class Coupon {
        String id, userId, name, price, minPriceUse, startTime, endTime, used, settleId;
    }

    static class Address {
        String address, detail;
    }

    /** An order-goods row (MyOrderDetailGoods); also the goods entry of the order requests. */
    static class Row {
        String id, orderId, goodId, serviceId, num, realNum, isMater, isUser, unit, price, typeName, detail;
    }

    static class Order {
        String id, gmtCreate, gmtModified, shopId, price, realPrice, contacts, contactsMobile, orderDate,
                duration, creator, orderNo, startFinishTime, endFinishTime, status, isEvaluated, evaluatedLevel,
                comment, workId, addressId, workPic, agencyFund, fundId, serviceId, settleId, statusDetail,
                statusName, area, serviceName, shopName, stringDate, serviceDetail;
        Address address;
        List<Row> goods;
    }

    /** Body of order/addOrder.do (PostOrder) and order/update.do (PostMyOrder). */
    static class Post {
        String id, contacts, contactsMobile, orderDate, duration, comment, agencyFund, price;
        Address address;
        List<Row> goods;
    }

    /** A settlement (PayInform) with one line (OrderInform) per order. */
    static class Settle {
        String id, userId, totalPrice, totalCouponPrice, totalSettlePrice, payWay, paid;
        List<Line> orders;
    }

    static class Line {
        String orderId, price, couponId, couponPrice, minPriceUse;
    }

    static class Suggestion {
        String userId, suggestion, time = LocalDateTime.now().format(FULL);
    }

    // Read from the data file (Gson runs the initialisers, then sets what the file holds).
    List<User> users = new ArrayList<>();
    List<Worker> workers = new ArrayList<>();
    List<Service> services = new ArrayList<>();
    List<Good> goods = new ArrayList<>();
    /** Master good id to the ids of its auxiliary goods (service/salver). */
    Map<String, List<String>> links = new HashMap<>();
    List<Activity> activities = new ArrayList<>();
    List<Coupon> coupons = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    // Made while running.
    transient Map<String, User> tokens = new HashMap<>();
    transient List<Settle> settles = new ArrayList<>();
    transient List<Suggestion> suggestions = new ArrayList<>();
    transient int lastOrderId, lastRowId;
    transient String base;

    void init(String base) {
        this.base = base;
        for (User u : users) if (u.token != null) tokens.put(u.token, u);
        for (Activity a : activities) {
            if (!"2".equals(a.type)) continue; // a banner's null link stays null
            a.name = nz(a.name); // the share item needs all four keys, "" rather than null
            a.body = nz(a.body);
            a.pic = nz(a.pic);
            a.link = nz(a.link);
        }
        for (Order o : orders) {
            lastOrderId = Math.max(lastOrderId, Integer.parseInt(o.id));
            for (Row r : o.goods) if (r.id != null) lastRowId = Math.max(lastRowId, Integer.parseInt(r.id));
        }
        for (Order o : orders) {
            o.serviceId = good(o.goods.get(0).goodId).serviceId;
            for (int i = 0; i < o.goods.size(); i++) {
                Row r = o.goods.get(i);
                snapshot(r, good(r.goodId), o.id);
                if (r.id == null) r.id = String.valueOf(++lastRowId);
                r.isMater = String.valueOf(i == 0);
                if (r.isUser == null) r.isUser = String.valueOf(i == 0 || r.num != null);
            }
            if (o.orderNo == null) o.orderNo = orderNo(o);
            if (o.price == null) o.price = money(price(o, false));
            if (o.realPrice == null && o.status.compareTo("4") >= 0 && !"6".equals(o.status)) {
                o.realPrice = money(price(o, true));
            }
            if (o.workPic == null) o.workPic = "";
            if (o.isEvaluated == null) o.isEvaluated = "false";
            if (o.agencyFund == null) o.agencyFund = "0";
        }
    }

    // ---- accounts ----

    String login(String mobile, String password) {
        for (User u : users) {
            if (u.mobile.equals(mobile) && u.password.equals(password)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u);
                return token;
            }
        }
        throw new Fail("手机号或密码错误");
    }

    User auth(String token) {
        if (token == null || token.isEmpty()) throw new Fail("请先登录");
        User u = tokens.get(token);
        if (u == null) throw new Fail("登录已失效，请重新登录");
        return u;
    }

    Map<String, String> profile(User u) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("isAuthen", u.isAuthen);
        m.put("companyName", nz(u.companyName));
        m.put("mobile", u.mobile);
        m.put("avatarPic", u.avatarPic);
        m.put("principal", nz(u.principal));
        return m;
    }

    void changePassword(User u, String old, String neu) {
        if (old == null || !old.equals(u.password)) throw new Fail("原密码错误");
        if (neu == null || neu.length() < 6) throw new Fail("新密码至少6位");
        u.password = neu;
    }

    void suggest(User u, String text) {
        if (blank(text)) throw new Fail("请填写建议内容");
        Suggestion s = new Suggestion();
        s.userId = u.id;
        s.suggestion = text.trim();
        suggestions.add(s);
    }

    /** The user's coupons not used yet. */
    List<Coupon> coupons(User u) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : coupons) if (c.userId.equals(u.id) && !"true".equals(c.used)) list.add(c);
        return list;
    }

    // ---- catalogue ----

    List<Good> serviceGoods(String serviceId, String isMaster) {
        List<Good> list = new ArrayList<>();
        for (Good g : goods) {
            if (g.serviceId.equals(serviceId) && !"1".equals(g.isDelete)
                    && (isMaster == null || isMaster.equals(g.isMaster))) list.add(g);
        }
        list.sort(Comparator.comparing((Good g) -> !"true".equals(g.isMaster)));
        return list;
    }

    List<Good> auxOf(String masterId) {
        List<Good> list = new ArrayList<>();
        for (String id : links.getOrDefault(masterId, List.of())) {
            Good g = good(id);
            if (g != null && !"1".equals(g.isDelete)) list.add(g);
        }
        return list;
    }

    List<Activity> activities(String type) {
        List<Activity> list = new ArrayList<>();
        for (Activity a : activities) if (a.type.equals(type)) list.add(a);
        return list;
    }

    // ---- orders ----

    Map<String, String> create(User u, Post p) {
        if (!"1".equals(u.isAuthen)) throw new Fail("账号未认证，不能下单");
        if (p.goods == null || p.goods.isEmpty()) throw new Fail("请选择施工商品");
        Good m = good(p.goods.get(0).goodId);
        if (m == null || !"true".equals(m.isMaster)) throw new Fail("主材不存在");
        Order o = new Order();
        o.id = String.valueOf(lastOrderId + 1);
        o.serviceId = m.serviceId;
        o.goods = new ArrayList<>();
        List<String> chosen = new ArrayList<>();
        for (Row in : p.goods) {
            Good g = good(in.goodId);
            boolean master = o.goods.isEmpty();
            if (g == null || !g.serviceId.equals(o.serviceId) || chosen.contains(g.id)
                    || master != "true".equals(g.isMaster)) throw new Fail("辅材有误");
            chosen.add(g.id);
            Row r = snapshot(new Row(), g, o.id);
            r.num = qty(in.num, g.unit);
            r.isMater = String.valueOf(master);
            r.isUser = "true";
            o.goods.add(r);
        }
        for (Good g : auxOf(m.id)) { // unselected aux goods of the master, for the edit screen
            if (chosen.contains(g.id)) continue;
            Row r = snapshot(new Row(), g, o.id);
            r.isMater = r.isUser = "false";
            o.goods.add(r);
        }
        header(o, p);
        lastOrderId++;
        for (Row r : o.goods) r.id = String.valueOf(++lastRowId);
        o.status = "1";
        o.isEvaluated = "false";
        o.workPic = "";
        o.shopId = u.id;
        o.creator = u.mobile;
        o.gmtCreate = o.gmtModified = now();
        o.orderNo = orderNo(o);
        o.price = money(price(o, false));
        orders.add(o);
        return Map.of("id", o.id, "orderNo", o.orderNo);
    }

    void update(User u, Post p) {
        Order old = own(u, p.id);
        if (!"1".equals(old.status) && !"2".equals(old.status)) throw new Fail("订单当前状态不能修改");
        if (p.goods == null || p.goods.isEmpty()) throw new Fail("请选择施工商品");
        Order o = GSON.fromJson(GSON.toJson(old), Order.class);
        Row m = o.goods.get(0);
        Good g = good(p.goods.get(0).goodId);
        if (g == null || !g.serviceId.equals(o.serviceId) || !"true".equals(g.isMaster)) throw new Fail("主材不存在");
        if (!g.id.equals(m.goodId)) snapshot(m, g, o.id);
        m.num = qty(p.goods.get(0).num, g.unit);
        for (Row in : p.goods.subList(1, p.goods.size())) {
            Row r = null;
            for (Row x : o.goods) if (x.id.equals(in.id) && "false".equals(x.isMater)) r = x;
            if (r == null) throw new Fail("辅材有误");
            boolean used = "true".equals(in.isUser) && in.num != null && dec(in.num, "数量有误").signum() > 0;
            r.num = used ? qty(in.num, r.unit) : null;
            r.isUser = String.valueOf(used);
        }
        header(o, p);
        o.price = money(price(o, false));
        o.gmtModified = now();
        orders.set(orders.indexOf(old), o);
    }

    Map<String, Object> list(User u, String status, String currentPage) {
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) if (o.shopId.equals(u.id) && o.status.equals(status)) mine.add(o);
        mine.sort(Comparator.comparing((Order o) -> Integer.parseInt(o.id)).reversed());
        int page = currentPage == null ? 1 : Math.max(1, dec(currentPage, "页码有误").intValue());
        int totalPage = Math.max(1, (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        List<JsonObject> list = new ArrayList<>();
        for (Order o : mine.subList(Math.min(mine.size(), (page - 1) * PAGE_SIZE),
                Math.min(mine.size(), page * PAGE_SIZE))) {
            JsonObject j = GSON.toJsonTree(derive(o)).getAsJsonObject();
            StringBuilder sb = new StringBuilder();
            for (Row r : o.goods) {
                if (r.num != null) sb.append(sb.length() == 0 ? "" : "，").append(r.typeName).append(r.num).append(r.unit);
            }
            j.addProperty("goods", sb.toString());
            list.add(j);
        }
        Map<String, String> info = new LinkedHashMap<>();
        info.put("currentPage", String.valueOf(page));
        info.put("totalPage", String.valueOf(totalPage));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("pageInfo", info);
        return data;
    }

    Order detail(User u, String id) {
        return derive(own(u, id));
    }

    void cancel(User u, String id) {
        Order o = own(u, id);
        if (!"1".equals(o.status) && !"2".equals(o.status)) throw new Fail("订单当前状态不能取消");
        o.status = "6";
        o.endFinishTime = o.gmtModified = now();
    }

    void confirmFinish(User u, String id) {
        Order o = own(u, id);
        if (!"4".equals(o.status)) throw new Fail("订单尚未完工");
        if (o.realPrice == null) o.realPrice = money(price(o, true));
        if (o.endFinishTime == null) o.endFinishTime = now();
        o.status = "7";
        o.gmtModified = now();
    }

    // ---- settlement and payment ----

    Settle settle(User u, Settle req) {
        if (req.orders == null || req.orders.isEmpty()) throw new Fail("请选择要结算的订单");
        Settle s = new Settle();
        s.orders = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Line in : req.orders) {
            Order o = own(u, in.orderId);
            if (!"7".equals(o.status)) throw new Fail("订单不是待结算状态");
            for (Line l : s.orders) if (l.orderId.equals(o.id)) throw new Fail("订单重复");
            Line l = new Line();
            l.orderId = o.id;
            l.price = o.realPrice;
            l.couponPrice = l.minPriceUse = "0";
            total = total.add(dec(o.realPrice, "订单金额有误"));
            s.orders.add(l);
        }
        // At most one coupon per order: the largest first, to the dearest orders first.
        List<Coupon> free = new ArrayList<>();
        String today = LocalDate.now().toString();
        for (Coupon c : coupons(u)) {
            if (c.startTime.substring(0, 10).compareTo(today) <= 0 && c.endTime.substring(0, 10).compareTo(today) >= 0) {
                free.add(c);
            }
        }
        free.sort(Comparator.comparing((Coupon c) -> new BigDecimal(c.price)).reversed());
        List<Line> byPrice = new ArrayList<>(s.orders);
        byPrice.sort(Comparator.comparing((Line l) -> new BigDecimal(l.price)).reversed());
        BigDecimal off = BigDecimal.ZERO;
        for (Line l : byPrice) {
            for (Coupon c : free) {
                if (new BigDecimal(l.price).compareTo(new BigDecimal(c.minPriceUse)) >= 0) {
                    l.couponId = c.id;
                    l.couponPrice = money(new BigDecimal(c.price));
                    l.minPriceUse = c.minPriceUse;
                    off = off.add(new BigDecimal(c.price));
                    free.remove(c);
                    break;
                }
            }
        }
        s.id = String.valueOf(settles.size() + 1);
        s.userId = u.id;
        s.totalPrice = money(total);
        s.totalCouponPrice = money(off);
        s.totalSettlePrice = money(total.subtract(off).max(BigDecimal.ZERO));
        s.paid = "false";
        settles.add(s);
        return s;
    }

    /** The three gateway keys, that of payWay filled; all null when nothing is due (then paid at once). */
    Map<String, Object> pay(User u, String payWay, String amount, String id) {
        Settle s = null;
        for (Settle x : settles) if (x.id.equals(id) && x.userId.equals(u.id)) s = x;
        if (s == null) throw new Fail("结算单不存在");
        if ("true".equals(s.paid)) throw new Fail("该结算单已支付");
        for (Line l : s.orders) {
            boolean couponGone = false;
            for (Coupon c : coupons) if (c.id.equals(l.couponId) && "true".equals(c.used)) couponGone = true;
            if (!"7".equals(order(l.orderId).status) || couponGone) throw new Fail("订单已变更，请重新结算");
        }
        BigDecimal due = new BigDecimal(s.totalSettlePrice);
        if (amount == null || dec(amount, "支付金额有误").compareTo(due) != 0) throw new Fail("支付金额有误");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("alipay", null);
        data.put("lianpay", null);
        data.put("wxpay", null);
        if (due.signum() == 0) {
            s.paid = "true";
            for (Line l : s.orders) {
                Order o = order(l.orderId);
                o.status = "8";
                o.settleId = s.id;
                o.gmtModified = now();
                for (Coupon c : coupons) {
                    if (c.id.equals(l.couponId)) {
                        c.used = "true";
                        c.settleId = s.id;
                    }
                }
            }
            return data;
        }
        if (!"1".equals(payWay) && !"2".equals(payWay) && !"3".equals(payWay)) throw new Fail("请选择支付方式");
        s.payWay = payWay;
        String stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        // The Alipay and WeChat Pay fields below carry the fixed partner and app id "stub" and are
        // signed with the fixed key "stub", so no real payment gateway would accept them. A
        // settlement with money due therefore never reaches a real payment here. Only one that
        // totals zero is marked paid, in the branch above.
        String no = "JS" + stamp + s.id, notify = base + "pay/notify.do";
        if ("1".equals(payWay)) {
            String info = "partner=\"stub\"&out_trade_no=\"" + no + "\"&subject=\"安装服务结算\"&total_fee=\""
                    + s.totalSettlePrice + "\"&notify_url=\"" + notify + "\"&_input_charset=\"utf-8\"";
            data.put("alipay", info + "&sign=\"" + md5(info) + "\"&sign_type=\"MD5\"");
            return data;
        }
        Map<String, Object> g = new TreeMap<>("2".equals(payWay) ? Map.<String, Object>of("appid", "stub",
                "partnerid", "stub", "prepayid", "wx" + no, "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "timestamp", String.valueOf(java.time.Instant.now().getEpochSecond()), "package", "Sign=WXPay")
                : Map.<String, Object>of("oid_partner", "stub", "busi_partner", "101001", "sign_type", "MD5",
                "dt_order", stamp, "no_order", no, "money_order", s.totalSettlePrice, "notify_url", notify,
                "user_id", u.id, "name_goods", "安装服务结算", "risk_item", Map.of("user_info_mercht_userno", u.id,
                        "user_info_dt_register", nz(u.registerTime).replaceAll("\\D", ""), "frms_ware_category", "2009")));
        g.put("sign", md5(g.toString()));
        data.put("2".equals(payWay) ? "wxpay" : "lianpay", g);
        return data;
    }

    // ---- helpers ----

    /** Sets the fields the order screens send, checking them. */
    private void header(Order o, Post p) {
        if (blank(p.contacts)) throw new Fail("请填写联系人");
        if (blank(p.contactsMobile)) throw new Fail("请填写联系电话");
        if (p.address == null || blank(p.address.address) || blank(p.address.detail)) throw new Fail("请填写施工地址");
        int days;
        try {
            days = Integer.parseInt(nz(p.duration).replace("天", "").trim());
        } catch (NumberFormatException e) {
            days = 0;
        }
        if (days < 1 || days > 30) throw new Fail("请选择服务时长");
        o.contacts = p.contacts.trim();
        o.contactsMobile = p.contactsMobile.trim();
        o.address = p.address;
        o.duration = String.valueOf(days);
        o.comment = nz(p.comment);
        o.agencyFund = blank(p.agencyFund) ? "0" : money(dec(p.agencyFund, "代收款有误"));
        // The server's own stringDate sent back unchanged keeps the stored date and its year.
        if (o.orderDate == null || p.orderDate == null || !p.orderDate.trim().equals(shown(o.orderDate))) {
            o.orderDate = date(p.orderDate);
        }
    }

    /** Fills the derived fields that the lists and the detail show. */
    private Order derive(Order o) {
        Row m = o.goods.get(0);
        Service s = service(o.serviceId);
        o.serviceName = s == null ? "" : s.serviceName;
        o.area = m.num == null ? "" : m.num + m.unit;
        o.serviceDetail = "（" + m.typeName + " " + o.area + "）";
        o.stringDate = o.orderDate == null ? "" : shown(o.orderDate);
        for (User u : users) if (u.id.equals(o.shopId)) o.shopName = u.companyName;
        Worker w = null;
        for (Worker x : workers) if (x.id.equals(o.workId)) w = x;
        String name = w == null ? "" : w.name;
        String[] names = {"", "系统派单中", "已接单", "施工中", "已完工", "", "已取消", "待结算", "已结算"};
        int st = Integer.parseInt(o.status);
        o.statusName = st < names.length ? names[st] : "";
        o.statusDetail = st == 2 ? "师傅" + name + "已接单" + (w == null ? "" : " 电话" + w.mobile)
                : st == 3 ? "师傅" + name + "正在施工" : st == 4 ? "已完工，待确认" : st == 6 ? "订单已取消" : "";
        return o;
    }

    /** Sum of price × quantity over the used rows (ordered or, for real, worked), raised to the service minimum. */
    private BigDecimal price(Order o, boolean real) {
        BigDecimal sum = BigDecimal.ZERO;
        boolean anyReal = false;
        for (Row r : o.goods) anyReal |= r.realNum != null;
        for (Row r : o.goods) {
            String q = real && anyReal ? r.realNum : "true".equals(r.isUser) ? r.num : null;
            if (q != null) sum = sum.add(new BigDecimal(r.price).multiply(new BigDecimal(q)));
        }
        Service s = service(o.serviceId);
        return s == null ? sum : sum.max(new BigDecimal(s.minPrice));
    }

    private Row snapshot(Row r, Good g, String orderId) {
        if (g == null) throw new Fail("商品不存在");
        r.orderId = orderId;
        r.goodId = g.id;
        r.serviceId = g.serviceId;
        r.unit = g.unit;
        r.price = g.price;
        r.typeName = g.typeName;
        r.detail = nz(g.detail);
        return r;
    }

    /** A quantity: positive, one decimal at most for 平米 and 米, whole for other units. */
    private static String qty(String num, String unit) {
        BigDecimal q = dec(num, "请填写数量");
        boolean point = "平米".equals(unit) || "米".equals(unit);
        if (q.signum() <= 0 || q.scale() > (point ? 1 : 0)) throw new Fail("数量有误");
        return q.toPlainString();
    }

    private static BigDecimal dec(String s, String msg) {
        try {
            return new BigDecimal(s.trim()).stripTrailingZeros();
        } catch (RuntimeException e) {
            throw new Fail(msg);
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** Normalises an order date to yyyy-MM-dd HH:mm:ss; text in no known format is kept as it is. */
    static String date(String s) {
        if (blank(s)) return null;
        for (String p : DATE_IN) {
            try {
                return LocalDateTime.parse(s.trim(), new DateTimeFormatterBuilder().appendPattern(p)
                        .parseDefaulting(ChronoField.YEAR, LocalDate.now().getYear())
                        .parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
                        .parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0).toFormatter()).format(FULL);
            } catch (DateTimeParseException e) {
                // try the next format
            }
        }
        return s.trim();
    }

    private static String shown(String orderDate) {
        try {
            return LocalDateTime.parse(orderDate, FULL).format(SHOWN);
        } catch (DateTimeParseException e) {
            return orderDate;
        }
    }

    private Order own(User u, String id) {
        Order o = order(id);
        if (o == null || !o.shopId.equals(u.id)) throw new Fail("订单不存在");
        return o;
    }

    private Order order(String id) {
        for (Order o : orders) if (o.id.equals(id)) return o;
        return null;
    }

    private Good good(String id) {
        for (Good g : goods) if (g.id.equals(id)) return g;
        return null;
    }

    private Service service(String id) {
        for (Service s : services) if (s.id.equals(id)) return s;
        return null;
    }

    private static String orderNo(Order o) {
        String day = o.gmtCreate == null ? now() : o.gmtCreate;
        return "DN" + day.substring(0, 10).replace("-", "") + String.format("%05d", Integer.parseInt(o.id));
    }

    private static String now() {
        return LocalDateTime.now().format(FULL);
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest((s + "&key=stub").getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
