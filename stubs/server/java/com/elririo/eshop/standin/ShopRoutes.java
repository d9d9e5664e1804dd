/*
 * Part of the stand-in for the shop's server (see ShopServer): one handler per path of EShopApi,
 * each computing its answer from ShopState and the request. JSON keys are the field names of the
 * app's beans (com.elririo.eshop.api.bean).
 */
package com.elririo.eshop.standin;

import com.elririo.eshop.standin.ShopState.Address;
import com.elririo.eshop.standin.ShopState.AdFloor;
import com.elririo.eshop.standin.ShopState.Adv;
import com.elririo.eshop.standin.ShopState.CartLine;
import com.elririo.eshop.standin.ShopState.Category;
import com.elririo.eshop.standin.ShopState.DeliveryType;
import com.elririo.eshop.standin.ShopState.Goods;
import com.elririo.eshop.standin.ShopState.Order;
import com.elririo.eshop.standin.ShopState.OrderItem;
import com.elririo.eshop.standin.ShopState.Param;
import com.elririo.eshop.standin.ShopState.Tag;
import com.elririo.eshop.standin.ShopState.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

final class ShopRoutes {

    static final int SUCCESS = 1, FAILURE = 0, RE_LOGIN = -1; // BaseEntity's codes
    static final String PREFIX = "/api/shop/app/";
    static final int ORDER_PAGE_SIZE = 10;
    static final List<String> SMS_PURPOSES =
            Arrays.asList("login", "register", "update_password", "back_password");
    static final String[] STATUS_NAMES = {"待付款", "待收货", "已取消", "已完成"}; // Order.Status 0..3

    interface Handler {
        /** @return the answer's data (null for none); a refusal is thrown as Refusal */
        JsonElement handle(Call c);
    }

    static final class Route {
        final Handler handler;
        final boolean needsSession;

        Route(Handler handler, boolean needsSession) {
            this.handler = handler;
            this.needsSession = needsSession;
        }
    }

    /** A failure answer (result 0) with a message the app shows. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message);
        }
    }

    /** One request: its parameters (query and form together) and its session. */
    static final class Call {
        private static final SecureRandom RANDOM = new SecureRandom();
        final ShopState state;
        final Map<String, List<String>> params;
        User user;
        String newSessionId;

        Call(ShopState state, Map<String, List<String>> params, User user) {
            this.state = state;
            this.params = params;
            this.user = user;
        }

        String str(String key) {
            List<String> values = params.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        String text(String key) {
            String s = str(key);
            return s == null ? "" : s.trim();
        }

        List<String> all(String key) {
            List<String> values = params.get(key);
            return values == null ? Collections.<String>emptyList() : values;
        }

        int integer(String key) {
            if (str(key) == null) throw new Refusal("缺少参数 " + key);
            return integer(key, 0);
        }

        int integer(String key, int fallback) {
            String s = str(key);
            if (s == null || s.isEmpty()) return fallback;
            return parseInt(s, key);
        }

        boolean bool(String key) {
            return "true".equalsIgnoreCase(str(key)) || "1".equals(str(key));
        }

        void openSession(User u) {
            byte[] bytes = new byte[16];
            RANDOM.nextBytes(bytes);
            StringBuilder sid = new StringBuilder();
            for (byte b : bytes) sid.append(String.format("%02x", b));
            newSessionId = sid.toString();
            state.sessions.put(newSessionId, u);
            user = u;
        }
    }

    static int parseInt(String s, String key) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Refusal("参数错误 " + key);
        }
    }

    private final String base;
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    ShopRoutes(String base) {
        this.base = base;
        // account
        on("member/login.do", false, this::login);
        on("sms/send-sms-code.do", false, this::sendSmsCode);
        on("member/login_phone_sms.do", false, this::loginBySms);
        on("member/register.do", false, this::register);
        on("member/update_login_password.do", false, this::updatePassword);
        on("member/auto_login.do", false, this::autoLogin);
        // mall and goods
        on("mall/get_mall_data.do", false, this::mallData);
        on("mall/get_category.do", false, c -> categories(c.state.categories, 0));
        on("mall/get_category_child.do", false, this::categoryChildren);
        on("goods/by_tag_id.do", false, this::goodsByTag);
        on("goods/by_cat_id.do", false, this::goodsByCategory);
        on("goods/search.do", false, this::search);
        on("goods/by_goods_id.do", false, c -> goodsFull(knownGoods(c)));
        on("goods/get_picture_list.do", false, c -> pictures(knownGoods(c)));
        on("goods/hot_key.do", false, c -> strings(c.state.hot_keys));
        // cart
        on("s_cart/add.do", true, this::cartAdd);
        on("s_cart/get_summary.do", true, c -> cartSummary(c.user));
        on("s_cart/get_all.do", true, c -> cartGroups(c, false));
        on("s_cart/update.do", true, this::cartUpdate);
        on("s_cart/check.do", true, this::cartCheck);
        on("s_cart/check_all.do", true, this::cartCheckAll);
        on("s_cart/delete.do", true, this::cartDelete);
        on("s_cart/delete_all.do", true, c -> {
            c.user.cart.clear();
            return null;
        });
        on("s_cart/buy_now.do", true, this::buyNow);
        // orders
        on("s_order/create.do", true, this::createOrder);
        on("s_order/query_orders.do", true, this::queryOrders);
        on("s_order/query_dlytype.do", true, this::deliveryTypes);
        // addresses
        on("shipping/add.do", true, c -> saveAddress(c, null));
        on("shipping/update.do", true, c -> saveAddress(c, knownAddress(c)));
        on("shipping/get_list.do", true, this::addressList);
        on("shipping/delete.do", true, c -> {
            c.user.addresses.remove(knownAddress(c));
            return null;
        });
        on("shipping/set_default.do", true, c -> {
            makeDefault(c.user, knownAddress(c));
            return null;
        });
    }

    private void on(String path, boolean needsSession, Handler handler) {
        routes.put(PREFIX + path, new Route(handler, needsSession));
    }

    Route find(String path) {
        return routes.get(path);
    }

    JsonObject answer(Route route, Call call) {
        if (route.needsSession && call.user == null) {
            return ShopServer.entity(RE_LOGIN, "登录已失效，请重新登录", null);
        }
        try {
            return ShopServer.entity(SUCCESS, "成功", route.handler.handle(call));
        } catch (Refusal r) {
            return ShopServer.entity(FAILURE, r.getMessage(), null);
        }
    }

    // ------------------------------------------------------------------ account

    private JsonElement login(Call c) {
        User u = c.state.userByAccount(c.text("username"));
        if (u == null || !u.password.equals(c.str("password"))) throw new Refusal("账号或密码错误");
        c.openSession(u);
        return userInfo(u);
    }

    private JsonElement sendSmsCode(Call c) {
        String mobile = c.text("mobile");
        String purpose = c.str("key") == null ? "login" : c.str("key");
        if (mobile.isEmpty()) throw new Refusal("请输入手机号");
        if (!SMS_PURPOSES.contains(purpose)) throw new Refusal("验证码类型错误");
        boolean registered = c.state.userByMobile(mobile) != null;
        if (purpose.equals("register") && registered) throw new Refusal("手机号已注册");
        if (!purpose.equals("register") && !registered) throw new Refusal("手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        // Unlike a real SMS endpoint, this stub sends no text message: the code is only stored and
        // printed to standard output.
        c.state.codes.put(mobile + " " + purpose, code);
        c.state.lastCodes.put(mobile + " " + purpose, code);
        System.out.println("[SMS] " + mobile + " " + purpose + ": " + code);
        return null;
    }

    /** Checks and uses up the code sent to mobile for purpose. */
    private static void useCode(Call c, String mobile, String purpose) {
        String key = mobile + " " + purpose;
        String code = c.state.codes.get(key);
        if (code == null || !code.equals(c.text("valid_code"))) throw new Refusal("验证码错误");
        c.state.codes.remove(key);
    }

    private JsonElement loginBySms(Call c) {
        String phone = c.text("phone");
        User u = c.state.userByMobile(phone);
        if (u == null) throw new Refusal("手机号未注册");
        useCode(c, phone, "login");
        c.openSession(u);
        return userInfo(u);
    }

    private JsonElement register(Call c) {
        String mobile = c.text("mobile");
        String username = c.text("username");
        String password = c.str("password");
        if (mobile.isEmpty()) throw new Refusal("请输入手机号");
        if (username.isEmpty()) throw new Refusal("请输入用户名");
        if (password == null || password.isEmpty()) throw new Refusal("请输入密码");
        if (c.state.userByMobile(mobile) != null) throw new Refusal("手机号已注册");
        if (c.state.userByAccount(username) != null) throw new Refusal("用户名已存在");
        useCode(c, mobile, "register");
        User u = new User();
        u.username = username;
        u.mobile = mobile;
        u.password = password;
        u.face = c.state.default_face;
        c.state.users.add(u);
        c.openSession(u);
        return userInfo(u);
    }

    private JsonElement updatePassword(Call c) {
        String phone = c.text("phone");
        String password = c.str("new_password");
        User u = c.state.userByMobile(phone);
        if (u == null) throw new Refusal("手机号未注册");
        if (password == null || password.isEmpty()) throw new Refusal("请输入新密码");
        useCode(c, phone, "update_password");
        u.password = password;
        c.openSession(u);
        return userInfo(u);
    }

    private JsonElement autoLogin(Call c) {
        if (c.user == null) throw new Refusal("未登录");
        return userInfo(c.user);
    }

    private JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("username", u.username);
        o.addProperty("mobile", u.mobile);
        o.addProperty("face", link(u.face));
        o.add("cart_summary", cartSummary(u));
        return o;
    }

    // ------------------------------------------------------------------ mall and goods

    private JsonElement mallData(Call c) {
        JsonArray ads = new JsonArray();
        for (AdFloor floor : c.state.ad_floors) {
            JsonArray items = new JsonArray();
            for (Adv adv : floor.item_list) {
                JsonObject a = new JsonObject();
                a.addProperty("aname", adv.aname);
                a.addProperty("atturl", link(adv.atturl));
                a.addProperty("url", adv.url);
                items.add(a);
            }
            ads.add(floor(floor.id, floor.name, items));
        }
        JsonArray recommends = new JsonArray();
        for (Tag tag : c.state.tags) {
            JsonArray items = new JsonArray();
            for (Goods g : c.state.goods) if (g.tags.contains(tag.id)) items.add(goodsBrief(g));
            recommends.add(floor(tag.id, tag.name, items));
        }
        JsonObject o = new JsonObject();
        o.add("ad_list", ads);
        o.add("recommend_list", recommends);
        return o;
    }

    private static JsonObject floor(int id, String name, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.add("item_list", items);
        return o;
    }

    private JsonElement categoryChildren(Call c) {
        Category parent = c.state.categoryById.get(c.integer("cat_id"));
        if (parent == null) throw new Refusal("分类不存在");
        return categories(parent.children, 1);
    }

    /** Categories with `depth` levels of children below them (an empty list below that). */
    private JsonArray categories(List<Category> list, int depth) {
        JsonArray array = new JsonArray();
        for (Category cat : list) {
            JsonObject o = new JsonObject();
            o.addProperty("cat_id", cat.cat_id);
            o.addProperty("name", cat.name);
            o.addProperty("image", link(cat.image));
            o.add("children", depth > 0 ? categories(cat.children, depth - 1) : new JsonArray());
            array.add(o);
        }
        return array;
    }

    private JsonElement goodsByTag(Call c) {
        int tagId = c.integer("tag_id");
        boolean known = false;
        for (Tag t : c.state.tags) known |= t.id == tagId;
        if (!known) throw new Refusal("标签不存在");
        return goodsPage(c, g -> g.tags.contains(tagId));
    }

    private JsonElement goodsByCategory(Call c) {
        int catId = c.integer("cat_id");
        if (!c.state.categoryById.containsKey(catId)) throw new Refusal("分类不存在");
        return goodsPage(c, g -> c.state.inCategory(g, catId));
    }

    private JsonElement search(Call c) {
        String keyword = c.text("keyword").toLowerCase();
        return goodsPage(c, g -> g.name.toLowerCase().contains(keyword));
    }

    /** GoodsList: the goods that pass, sorted by `sort`, page `page_no` (from 1) of `page_size`. */
    private JsonElement goodsPage(Call c, Predicate<Goods> filter) {
        List<Goods> found = new ArrayList<>();
        for (Goods g : c.state.goods) if (filter.test(g)) found.add(g); // goods id order
        String sort = c.str("sort") == null ? "" : c.str("sort");
        Comparator<Goods> order;
        if (sort.startsWith("price_")) order = Comparator.comparingDouble(g -> g.price);
        else if (sort.startsWith("buymun_")) order = Comparator.comparingInt(g -> g.sales);
        else order = Comparator.comparingInt(g -> g.goods_id);
        if (sort.endsWith("_desc")) order = order.reversed();
        found.sort(order.thenComparingInt(g -> g.goods_id)); // stable among equal keys
        int pageNo = Math.max(1, c.integer("page_no", 1));
        int pageSize = Math.max(1, c.integer("page_size", 16));
        JsonObject o = new JsonObject();
        o.add("result_list", page(found, pageNo, pageSize, this::goodsBrief));
        o.addProperty("total_count", found.size());
        o.addProperty("page_no", pageNo);
        o.addProperty("page_size", pageSize);
        return o;
    }

    /** Page `pageNo` (from 1) of `size` rows of the list, each written by `row`. */
    private static <T> JsonArray page(List<T> all, int pageNo, int size, Function<T, JsonObject> row) {
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * size; i < Math.min(all.size(), pageNo * size); i++) {
            page.add(row.apply(all.get(i)));
        }
        return page;
    }

    private static Goods knownGoods(Call c) {
        Goods g = c.state.goods(c.integer("goods_id"));
        if (g == null) throw new Refusal("商品不存在");
        return g;
    }

    /** Goods as lists give it: no parameters, no description, all = false. */
    private JsonObject goodsBrief(Goods g) {
        JsonObject o = new JsonObject();
        o.addProperty("goods_id", g.goods_id);
        o.addProperty("name", g.name);
        o.addProperty("sn", g.sn);
        o.addProperty("price", g.price);
        o.addProperty("mktprice", g.mktprice);
        o.addProperty("original", g.pictures.isEmpty() ? null : link(g.pictures.get(0)));
        o.addProperty("enable_store", g.stock);
        o.addProperty("weight", g.weight);
        o.addProperty("merchant_name", g.merchant);
        o.addProperty("all", false);
        return o;
    }

    private JsonObject goodsFull(Goods g) {
        JsonObject o = goodsBrief(g);
        o.addProperty("intro", g.intro);
        JsonObject params = new JsonObject();
        JsonArray list = new JsonArray();
        if (g.params != null) {
            params.addProperty("name", g.params.name);
            for (Param p : g.params.paramList) {
                JsonObject param = new JsonObject();
                param.addProperty("name", p.name);
                param.addProperty("value", p.value);
                list.add(param);
            }
        }
        params.add("paramList", list);
        o.add("params", params);
        o.addProperty("all", true);
        return o;
    }

    private JsonArray pictures(Goods g) {
        JsonArray array = new JsonArray();
        for (String p : g.pictures) array.add(link(p));
        return array;
    }

    private static JsonArray strings(List<String> list) {
        JsonArray array = new JsonArray();
        for (String s : list) array.add(s);
        return array;
    }

    /** Seed pictures are paths on the stand-in unless they are already URLs. */
    private String link(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return path;
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    // ------------------------------------------------------------------ cart

    private static JsonObject cartSummary(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("count", u.cartCount());
        return o;
    }

    private static CartLine lineOf(User u, int goodsId) {
        for (CartLine line : u.cart) if (line.goods_id == goodsId) return line;
        return null;
    }

    private static int positiveNum(Call c) {
        int num = c.integer("num");
        if (num < 1) throw new Refusal("购买数量至少为1");
        return num;
    }

    private JsonElement cartAdd(Call c) {
        Goods g = knownGoods(c);
        int num = positiveNum(c);
        CartLine line = lineOf(c.user, g.goods_id);
        int total = num + (line == null ? 0 : line.num);
        if (total > g.stock) throw new Refusal("库存不足");
        if (line == null) {
            line = new CartLine();
            line.id = c.state.nextCartId++;
            line.goods_id = g.goods_id;
            c.user.cart.add(line);
        }
        line.num = total;
        line.checked = true;
        return cartSummary(c.user);
    }

    private JsonElement buyNow(Call c) {
        Goods g = knownGoods(c);
        int num = positiveNum(c);
        if (num > g.stock) throw new Refusal("库存不足");
        CartLine line = lineOf(c.user, g.goods_id);
        if (line == null) {
            line = new CartLine();
            line.id = c.state.nextCartId++;
            line.goods_id = g.goods_id;
            c.user.cart.add(line);
        }
        line.num = num;
        for (CartLine other : c.user.cart) other.checked = other == line;
        return cartGroups(c, true);
    }

    private CartLine knownLine(Call c) {
        int cartId = c.integer("cart_id");
        for (CartLine line : c.user.cart) if (line.id == cartId) return line;
        throw new Refusal("购物车中没有该商品");
    }

    private JsonElement cartUpdate(Call c) {
        CartLine line = knownLine(c);
        int num = positiveNum(c);
        if (num > c.state.goods(line.goods_id).stock) throw new Refusal("库存不足");
        line.num = num;
        return cartItem(c.state, line);
    }

    private JsonElement cartCheck(Call c) {
        boolean check = c.bool("check");
        List<Integer> productIds = new ArrayList<>();
        for (String s : c.all("product_ids")) productIds.add(parseInt(s, "product_ids"));
        for (CartLine line : c.user.cart) {
            if (productIds.contains(c.state.goods(line.goods_id).product_id)) line.checked = check;
        }
        return null;
    }

    private JsonElement cartCheckAll(Call c) {
        boolean check = c.bool("check");
        for (CartLine line : c.user.cart) line.checked = check;
        return null;
    }

    private JsonElement cartDelete(Call c) {
        List<Integer> ids = new ArrayList<>();
        for (String s : c.all("cart_id")) ids.add(parseInt(s, "cart_id"));
        c.user.cart.removeIf(line -> ids.contains(line.id));
        return null;
    }

    /** The cart's lines (only the checked ones if asked) grouped by merchant, in cart order. */
    private static Map<String, List<CartLine>> groups(ShopState state, User u, boolean onlyChecked) {
        Map<String, List<CartLine>> groups = new LinkedHashMap<>();
        for (CartLine line : u.cart) {
            if (onlyChecked && !line.checked) continue;
            String merchant = state.goods(line.goods_id).merchant;
            groups.computeIfAbsent(merchant, k -> new ArrayList<>()).add(line);
        }
        return groups;
    }

    /** [CartList]: merchant_name, list of CartItem. */
    private JsonArray cartGroups(Call c, boolean onlyChecked) {
        JsonArray array = new JsonArray();
        for (Map.Entry<String, List<CartLine>> group : groups(c.state, c.user, onlyChecked).entrySet()) {
            JsonArray list = new JsonArray();
            for (CartLine line : group.getValue()) list.add(cartItem(c.state, line));
            JsonObject o = new JsonObject();
            o.addProperty("merchant_name", group.getKey());
            o.add("list", list);
            array.add(o);
        }
        return array;
    }

    private JsonObject cartItem(ShopState state, CartLine line) {
        Goods g = state.goods(line.goods_id);
        JsonObject o = new JsonObject();
        o.addProperty("id", line.id);
        o.addProperty("product_id", g.product_id);
        o.addProperty("goods_id", g.goods_id);
        o.addProperty("name", g.name);
        o.addProperty("image_default", g.pictures.isEmpty() ? null : link(g.pictures.get(0)));
        o.addProperty("price", g.price);
        o.addProperty("num", line.num);
        o.addProperty("subtotal", money(g.price * line.num));
        o.addProperty("store", g.stock);
        o.addProperty("sn", g.sn);
        o.addProperty("weight", g.weight);
        o.addProperty("checked", line.checked);
        return o;
    }

    private static double money(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    // ------------------------------------------------------------------ orders

    /**
     * One unpaid order per merchant group of the checked lines (get_all's order); typeId[i] and
     * remark[i] belong to group i. The ordered lines leave the cart and their goods' stock.
     */
    private JsonElement createOrder(Call c) {
        Map<String, List<CartLine>> groups = groups(c.state, c.user, true);
        if (groups.isEmpty()) throw new Refusal("没有选中的商品");
        if (c.text("shipName").isEmpty() || c.text("shipMobile").isEmpty() || c.text("shipAddr").isEmpty()) {
            throw new Refusal("请选择收货地址");
        }
        List<String> typeIds = c.all("typeId");
        List<String> remarks = c.all("remark");
        for (String t : typeIds) {
            if (c.state.deliveryType(parseInt(t, "typeId")) == null) throw new Refusal("配送方式不存在");
        }
        for (List<CartLine> lines : groups.values()) {
            for (CartLine line : lines) {
                if (line.num > c.state.goods(line.goods_id).stock) throw new Refusal("库存不足");
            }
        }
        Address shipTo = new Address(); // what was sent, kept with the order
        shipTo.addr_id = c.integer("addressId", 0); // 0 for an address just added
        shipTo.name = c.text("shipName");
        shipTo.mobile = c.text("shipMobile");
        shipTo.province_id = c.integer("province_id", 0);
        shipTo.city_id = c.integer("city_id", 0);
        shipTo.region_id = c.integer("region_id", 0);
        shipTo.province = c.str("province");
        shipTo.city = c.str("city");
        shipTo.region = c.str("region");
        shipTo.addr = c.text("shipAddr");
        shipTo.shipAddressName = c.str("shipAddressName");
        int i = 0;
        for (Map.Entry<String, List<CartLine>> group : groups.entrySet()) {
            Order order = new Order();
            order.id = c.state.nextOrderId++;
            order.merchant = group.getKey();
            order.status = 0;
            order.typeId = i < typeIds.size() ? parseInt(typeIds.get(i), "typeId") : null;
            order.remark = i < remarks.size() ? remarks.get(i) : null;
            order.address = shipTo;
            double amount = 0;
            for (CartLine line : group.getValue()) {
                Goods g = c.state.goods(line.goods_id);
                OrderItem item = new OrderItem();
                item.goods_id = g.goods_id;
                item.name = g.name;
                item.image = g.pictures.isEmpty() ? null : g.pictures.get(0);
                item.price = g.price;
                item.num = line.num;
                order.items.add(item);
                amount += g.price * line.num;
                g.stock -= line.num;
                g.sales += line.num;
                c.user.cart.remove(line);
            }
            order.amount = money(amount);
            c.user.orders.add(order);
            i++;
        }
        return new JsonObject(); // PayInfo has no fields
    }

    /** OrderList: newest first, only `status` if sent, page `page` (from 1) of ORDER_PAGE_SIZE. */
    private JsonElement queryOrders(Call c) {
        Integer status = c.str("status") == null ? null : c.integer("status");
        if (status != null && (status < 0 || status >= STATUS_NAMES.length)) {
            throw new Refusal("订单状态错误");
        }
        List<Order> found = new ArrayList<>();
        for (Order o : c.user.orders) if (status == null || o.status == status) found.add(o);
        Collections.reverse(found);
        int page = Math.max(1, c.integer("page", 1));
        JsonObject o = new JsonObject();
        o.add("ordersList", page(found, page, ORDER_PAGE_SIZE, this::order));
        o.addProperty("totalCount", found.size());
        o.addProperty("page", page);
        o.addProperty("pageSize", ORDER_PAGE_SIZE);
        return o;
    }

    private JsonObject order(Order order) {
        JsonArray items = new JsonArray();
        for (OrderItem item : order.items) {
            JsonObject i = new JsonObject();
            i.addProperty("name", item.name);
            i.addProperty("image", link(item.image));
            items.add(i);
        }
        JsonObject o = new JsonObject();
        o.addProperty("merchant_name", order.merchant);
        o.addProperty("status", order.status);
        o.addProperty("orderStatus", STATUS_NAMES[order.status]);
        o.addProperty("goods_num", order.goodsNum());
        o.addProperty("order_amount", order.amount);
        o.add("items", items);
        return o;
    }

    /** The delivery types serving the region asked for, in seed order. */
    private JsonElement deliveryTypes(Call c) {
        int regionId = c.integer("regionid");
        JsonArray array = new JsonArray();
        for (DeliveryType d : c.state.delivery_types) {
            if (d.regions != null && !d.regions.contains(regionId)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("type_id", d.type_id);
            array.add(o);
        }
        return array;
    }

    // ------------------------------------------------------------------ addresses

    private static Address knownAddress(Call c) {
        int id = c.integer("addr_id");
        for (Address a : c.user.addresses) if (a.addr_id == id) return a;
        throw new Refusal("收货地址不存在");
    }

    private static void makeDefault(User u, Address chosen) {
        for (Address a : u.addresses) a.def_addr = a == chosen ? 1 : 0;
    }

    /** add.do (address null) and update.do: the fields ShippingModel sends. */
    private JsonElement saveAddress(Call c, Address address) {
        if (c.text("name").isEmpty()) throw new Refusal("请填写收货人");
        if (c.text("mobile").isEmpty()) throw new Refusal("请填写手机号");
        if (c.text("province").isEmpty()) throw new Refusal("请选择所在地区");
        if (c.text("addr").isEmpty()) throw new Refusal("请填写详细地址");
        if (address == null) {
            address = new Address();
            address.addr_id = c.state.nextAddrId++;
            c.user.addresses.add(address);
        }
        address.name = c.text("name");
        address.mobile = c.text("mobile");
        address.province_id = c.integer("province_id", 0);
        address.city_id = c.integer("city_id", 0);
        address.region_id = c.integer("region_id", 0);
        address.town_id = c.integer("town_id", 0);
        address.province = c.str("province");
        address.city = c.str("city");
        address.region = c.str("region");
        address.town = c.str("town");
        address.addr = c.text("addr");
        address.shipAddressName = c.str("shipAddressName");
        if (c.integer("def_addr", 0) == 1 || c.user.addresses.size() == 1) {
            makeDefault(c.user, address);
        } else {
            address.def_addr = 0;
        }
        return null;
    }

    /** The user's addresses, the default first, then by id. */
    private JsonElement addressList(Call c) {
        List<Address> list = new ArrayList<>(c.user.addresses);
        list.sort(Comparator.comparingInt((Address a) -> -a.def_addr).thenComparingInt(a -> a.addr_id));
        JsonArray array = new JsonArray();
        for (Address a : list) {
            JsonObject o = new JsonObject();
            o.addProperty("addr_id", a.addr_id);
            o.addProperty("name", a.name);
            o.addProperty("mobile", a.mobile);
            o.addProperty("province_id", a.province_id);
            o.addProperty("city_id", a.city_id);
            o.addProperty("region_id", a.region_id);
            o.addProperty("town_id", a.town_id);
            o.addProperty("province", a.province);
            o.addProperty("city", a.city);
            o.addProperty("region", a.region);
            o.addProperty("town", a.town);
            o.addProperty("addr", a.addr);
            o.addProperty("shipAddressName", a.shipAddressName);
            o.addProperty("def_addr", a.def_addr);
            array.add(o);
        }
        return array;
    }
}
