/*
 * Part of the stand-in for the shop's server (see ShopServer): the shop's whole state in memory.
 * The catalogue and the accounts come from the seed file /shop-seed.json; users' carts,
 * addresses and orders, the sessions and the SMS codes are made at run time and are lost on reset.
 */
package com.elririo.eshop.standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Field names follow the seed file; Gson fills them. Not thread-safe: ShopServer locks. */
final class ShopState {

    static final class Category {
        int cat_id;
        String name;
        String image;
        List<Category> children = new ArrayList<>();
    }

    static final class Tag {
        int id;
        String name;
    }

    static final class Param {
        String name;
        String value;
    }

    static final class ParamGroup {
        String name;
        List<Param> paramList = new ArrayList<>();
    }

    static final class Goods {
        int goods_id;
        int product_id;
        String name;
        String sn;
        double price;
        double mktprice;
        String weight; // grams
        int stock;
        int sales;
        int cat_id;
        List<Integer> tags = new ArrayList<>();
        String merchant;
        List<String> pictures = new ArrayList<>();
        ParamGroup params;
        String intro; // HTML
    }

    static final class Adv {
        String aname;
        String atturl;
        String url;
    }

    static final class AdFloor {
        int id;
        String name;
        List<Adv> item_list = new ArrayList<>();
    }

    static final class DeliveryType {
        int type_id;
        String name;
        List<Integer> regions; // the region ids it serves; none named: every region
    }

    static final class CartLine {
        int id;
        int goods_id;
        int num;
        boolean checked;
    }

    static final class Address {
        int addr_id;
        String name, mobile, province, city, region, town, addr, shipAddressName;
        int province_id, city_id, region_id, town_id;
        int def_addr;
    }

    static final class OrderItem {
        int goods_id;
        String name;
        String image;
        double price;
        int num;
    }

    static final class Order {
        int id;
        String merchant;
        int status;
        double amount;
        Integer typeId;
        String remark;
        Address address;
        List<OrderItem> items = new ArrayList<>();

        int goodsNum() {
            int n = 0;
            for (OrderItem item : items) n += item.num;
            return n;
        }
    }

    static final class User {
        String username;
        String mobile;
        String password;
        String face;
        List<CartLine> cart = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
        List<Order> orders = new ArrayList<>(); // oldest first

        int cartCount() {
            int n = 0;
            for (CartLine line : cart) n += line.num;
            return n;
        }
    }

    // ---- from the seed file ----
    List<User> users = new ArrayList<>();
    String default_face;
    List<Category> categories = new ArrayList<>();
    List<Tag> tags = new ArrayList<>();
    List<Goods> goods = new ArrayList<>(); // in goods id order after load()
    List<AdFloor> ad_floors = new ArrayList<>();
    List<String> hot_keys = new ArrayList<>();
    List<DeliveryType> delivery_types = new ArrayList<>();

    // ---- made at run time ----
    transient Map<String, User> sessions = new HashMap<>(); // session id -> user
    transient Map<String, String> codes = new HashMap<>(); // "mobile purpose" -> unused code
    transient Map<String, String> lastCodes = new HashMap<>(); // "mobile purpose" -> last code sent
    transient Map<Integer, Category> categoryById = new HashMap<>();
    transient Map<Category, Category> parentOf = new HashMap<>();
    transient Set<String> pictures = new HashSet<>(); // every picture path the seed links to
    transient int nextCartId = 1, nextAddrId = 1, nextOrderId = 1;

    static ShopState load() {
        InputStream in = ShopState.class.getResourceAsStream("/shop-seed.json");
        if (in == null) throw new IllegalStateException("/shop-seed.json is not on the class path");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            ShopState state = new Gson().fromJson(reader, ShopState.class);
            state.init();
            return state;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /shop-seed.json", e);
        }
    }

    private void init() {
        sessions = new HashMap<>();
        codes = new HashMap<>();
        lastCodes = new HashMap<>();
        categoryById = new HashMap<>();
        parentOf = new HashMap<>();
        pictures = new HashSet<>();
        for (User u : users) pictures.add(u.face);
        pictures.add(default_face);
        for (Goods g : goods) pictures.addAll(g.pictures);
        for (AdFloor floor : ad_floors) for (Adv adv : floor.item_list) pictures.add(adv.atturl);
        nextCartId = nextAddrId = nextOrderId = 1;
        index(categories, null);
        goods.sort((a, b) -> Integer.compare(a.goods_id, b.goods_id));
    }

    private void index(List<Category> list, Category parent) {
        for (Category c : list) {
            categoryById.put(c.cat_id, c);
            pictures.add(c.image);
            if (parent != null) parentOf.put(c, parent);
            index(c.children, c);
        }
    }

    Goods goods(int goodsId) {
        for (Goods g : goods) if (g.goods_id == goodsId) return g;
        return null;
    }

    /** @return whether category catId is the goods' category or one of its ancestors */
    boolean inCategory(Goods g, int catId) {
        for (Category c = categoryById.get(g.cat_id); c != null; c = parentOf.get(c)) {
            if (c.cat_id == catId) return true;
        }
        return false;
    }

    User userByAccount(String account) {
        for (User u : users) {
            if (u.username.equals(account) || u.mobile.equals(account)) return u;
        }
        return null;
    }

    User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    DeliveryType deliveryType(int typeId) {
        for (DeliveryType d : delivery_types) if (d.type_id == typeId) return d;
        return null;
    }
}
