/*
 * Part of the campus server stand-in: the 商城、团购 interfaces (shops, goods, cart, addresses,
 * orders, favourites, comments, group-buying orders and their codes).
 */
package campus.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class StoreRoutes extends Routes {

    /** 商品收藏的资源类型 */
    private static final String GOODS = "15";

    StoreRoutes(CampusServer s) {
        super(s, "store");
    }

    @Override
    JSONObject call(String method, Map<String, String> p, HttpExchange ex, JSONObject r) throws Exception {
        switch (method) {
            // 商家
            case "GetHotShopTypeList": {
                JSONArray items = new JSONArray();
                for (JSONObject type : s.rows("shopTypes", null)) {
                    JSONArray shops = shopsOf(type, x -> x.optBoolean("hot"));
                    if (shops.length() > 0) {
                        items.put(new JSONObject().put("id", type.opt("id")).put("name", type.opt("name")).put("shop", shops));
                    }
                }
                return r.put("items", items);
            }
            case "Shop_ListShopType":
                return r.put("items", CampusServer.list(s.rows("shopTypes", null)));
            case "ShopListShop": {
                String keyword = p.get("keyword"), typeId = p.get("typeId");
                JSONObject type = typeId == null || typeId.isEmpty() ? null : s.find("shopTypes", typeId);
                List<JSONObject> shops = new ArrayList<>();
                for (JSONObject shop : s.rows("shops", x -> keyword == null || x.optString("name").contains(keyword))) {
                    if (type == null && (typeId == null || typeId.isEmpty()) || type != null && ids(type.optJSONArray("shopIds")).contains(shop.optString("id"))) {
                        shops.add(shop);
                    }
                }
                return r.put("items", CampusServer.page(shops, p));
            }
            case "ShopShopData":
                return r.put("item", shop(p.get("id")));
            // 商品
            case "GoodsTypeListGoodsType": {
                JSONObject type = s.find("goodsTypes", p.get("nativeCode"));
                JSONArray items = new JSONArray();
                if (type != null) {
                    items.put(type.optInt("parentId") == 0 ? new JSONObject().put("parentId", type.opt("id")).put("id", 0)
                            : new JSONObject().put("parentId", type.opt("parentId")).put("id", type.opt("id")));
                }
                return r.put("items", items);
            }
            case "GoodsListGoods":
                return r.put("items", CampusServer.page(goodsList(p), p));
            case "HotRecommendlistGoods": {
                List<JSONObject> goods = s.goods(g -> onSale(g) && g.optDouble("money") > g.optDouble("price"));
                Collections.sort(goods, Comparator.comparingDouble(g -> g.optDouble("price") / g.optDouble("money")));
                return r.put("items", CampusServer.page(flat(goods), p));
            }
            case "CustomGoodsList": {
                JSONArray items = new JSONArray();
                for (JSONObject g : s.goods(g -> g.optBoolean("custom") && g.optString("shopId").equals(p.get("shopId")))) {
                    items.put(new JSONObject().put("goodId", g.opt("id")).put("goodName", g.opt("name")).put("image", g.opt("image"))
                            .put("price", g.opt("price")).put("sales", g.opt("sales")).put("shopStatus", g.opt("shop_status")));
                }
                return r.put("item", items);
            }
            case "GoodsGoodsData": {
                JSONObject g = goods(p.get("goodsId"));
                JSONObject me = s.optUser(ex);
                g.put("favoriteStatus", s.favored(me == null ? null : me.optString("id"), GOODS, g.optString("id")) ? "0" : "1");
                List<JSONObject> comments = comments(g.optString("id"));
                JSONArray images = new JSONArray().put(new JSONObject().put("path", g.optString("image")));
                return r.put("items", g).put("imageList", images)
                        .put("comment", CampusServer.list(comments.subList(0, Math.min(3, comments.size())))).put("total", comments.size());
            }
            case "Goods_GoodsEvaluate": {
                List<JSONObject> comments = comments(p.get("goodsId"));
                return r.put("items", CampusServer.page(comments, p)).put("total", comments.size());
            }
            case "FavoriteMallApply": {
                String userId = s.user(ex).optString("id");
                String[] ids = p.get("resourceIds").split(","), statuses = p.get("statuses").split(",");
                for (int i = 0; i < ids.length; i++) {
                    favorite(userId, p.get("resourceType"), ids[i], statuses[Math.min(i, statuses.length - 1)]);
                }
                return r;
            }
            // 购物车
            case "ShoppingCarSaveShoppingCar":
                return saveCar(s.user(ex).optString("id"), p, r);
            case "ShoppingCarListShoppingCar":
                return listCar(s.user(ex).optString("id"), r);
            case "ShoppingCarDelShoppingCar": {
                String userId = s.user(ex).optString("id");
                List<String> ids = Arrays.asList(p.get("shoppingCarIds").split(","));
                remove("shoppingCar", c -> c.optString("userId").equals(userId) && ids.contains(c.optString("id")));
                return r.put("count", s.count("shoppingCar", c -> c.optString("userId").equals(userId)));
            }
            case "ShoppingCarCheckGoods": {
                String userId = s.user(ex).optString("id");
                for (String id : p.get("goodsIds").split(",")) {
                    JSONObject g = goods(id);
                    if (!onSale(g)) {
                        throw new CampusServer.Refusal(0, g.optString("name") + " 已下架或商家休息中");
                    }
                    for (JSONObject c : s.rows("shoppingCar", c -> c.optString("userId").equals(userId) && c.optString("goodsId").equals(id))) {
                        if (c.optInt("number") > g.optInt("inventory")) {
                            throw new CampusServer.Refusal(0, g.optString("name") + " 库存不足，仅剩" + g.optInt("inventory") + "件");
                        }
                    }
                }
                return r;
            }
            // 收货地址
            case "UserAddressListUserAddress": {
                String userId = s.user(ex).optString("id");
                List<JSONObject> items = s.rows("addresses", a -> a.optString("userId").equals(userId));
                Collections.sort(items, (a, b) -> b.optInt("mark") - a.optInt("mark"));
                return r.put("items", CampusServer.list(items));
            }
            case "UserAddressGetBuildingList":
                return r.put("list", s.data().getJSONArray("buildings"));
            case "UserAddressSaveUserAddress": {
                String userId = s.user(ex).optString("id");
                if (empty(p.get("name")) || empty(p.get("phone")) || empty(p.get("building"))) {
                    throw new CampusServer.Refusal(0, "请填写完整的收货信息");
                }
                if ("1".equals(p.get("mark"))) {
                    for (JSONObject a : live("addresses", a -> a.optString("userId").equals(userId))) {
                        a.put("mark", 0);
                    }
                }
                s.data().getJSONArray("addresses").put(new JSONObject().put("id", nextId("addresses")).put("userId", userId)
                        .put("name", p.get("name")).put("phone", p.get("phone")).put("address", p.get("address"))
                        .put("building", p.get("building")).put("mark", "1".equals(p.get("mark")) ? 1 : 0));
                return r;
            }
            // 订单
            case "OrdersSaveNewOrders":
                return saveOrders(s.user(ex).optString("id"), new JSONObject(p.get("data")), r);
            case "OrdersListOrders": {
                String userId = s.user(ex).optString("id"), status = p.get("status");
                List<JSONObject> orders = s.rows("orders", o -> o.optString("userId").equals(userId)
                        && (empty(status) || o.optString("status").equals(status)));
                return r.put("items", CampusServer.page(orders, p)).put("total", orders.size());
            }
            case "UserOrdersCount": {
                String userId = s.user(ex).optString("id");
                return r.put("count", s.count("orders", o -> o.optString("userId").equals(userId) && o.optInt("status") != 4));
            }
            case "CancelOrders": {
                JSONObject order = order(s.user(ex), p.get("orderNum"));
                if (order.optInt("status") != 1 && order.optInt("status") != 2) {
                    throw new CampusServer.Refusal(0, "该订单不能取消");
                }
                JSONArray goods = order.optJSONArray("goods");
                for (int i = 0; i < goods.length(); i++) {
                    JSONObject g = s.find("goods", goods.getJSONObject(i).optString("goodsId"));
                    g.put("inventory", g.optInt("inventory") + goods.getJSONObject(i).optInt("number"));
                }
                order.put("status", 4).put("cancelReason", p.get("reason"));
                return r;
            }
            case "ShopAndOrdersRemindOrders": {
                JSONObject order = order(s.user(ex), p.get("orderNum"));
                if (order.optInt("status") != 2 || !empty(order.optString("remindDate"))) {
                    throw new CampusServer.Refusal(0, "已催单，请耐心等待");
                }
                order.put("remindDate", System.currentTimeMillis());
                return r;
            }
            case "OrdersUpdateOrderStatus": {
                JSONObject order = order(s.user(ex), p.get("orderNum"));
                if (!"3".equals(p.get("status")) || order.optInt("status") != 2) {
                    throw new CampusServer.Refusal(0, "订单状态不能修改");
                }
                order.put("status", 3);
                return r;
            }
            // 团购
            case "GroupBuyingGetActivityList":
                return r.put("items", CampusServer.page(s.rows("groupBuying", null), p));
            case "GroupBuyingGetGoodsInfo":
                return r.put("item", groupGoods(p.get("id")));
            case "GroupBuyingSaveNewOrder":
                return saveGroupOrder(s.user(ex), p, r);
            case "GroupBuyingListOrder": {
                String userId = s.user(ex).optString("id");
                return r.put("payTools", s.data().getJSONObject("mall").optString("payTools"))
                        .put("items", CampusServer.page(s.rows("groupBuyingOrders", o -> o.optString("userId").equals(userId)), p));
            }
            case "GroupBuyingGetOrderInfo": {
                JSONObject order = groupOrder(s.user(ex), p.get("id"));
                JSONObject item = new JSONObject(order.toString());
                JSONObject goods = groupGoods(order.optString("goodsId"));
                for (String k : new String[]{"image", "name", "digest", "minPrice", "labelList"}) {
                    item.put(k, goods.opt(k));
                }
                return r.put("item", item.put("verifyList", codes(order.optString("id"), c -> true)));
            }
            case "GroupBuyingGetBuyingCode": {
                JSONObject order = groupOrder(s.user(ex), p.get("id"));
                return r.put("items", codes(order.optString("id"), c -> c.optInt("verifyStatus") == 2));
            }
            case "GroupBuyingOrderIsExist": {
                JSONObject order = groupOrder(s.user(ex), p.get("id"));
                if (order.optInt("status") != 1 || !order.optString("orderNum").equals(p.get("orderNum"))) {
                    throw new CampusServer.Refusal(0, "订单不存在或已支付");
                }
                return r;
            }
            case "GroupBuyingConfirmOrder": {
                s.user(ex);
                JSONObject code = s.first("groupBuyingCodes", c -> c.optString("verifyCode").equals(p.get("verifyCode")));
                if (code == null || code.optInt("verifyStatus") != 2) {
                    throw new CampusServer.Refusal(0, "券码无效或已使用");
                }
                code.put("verifyStatus", 3);
                JSONObject order = s.find("groupBuyingOrders", code.optString("orderId"));
                if (s.count("groupBuyingCodes", c -> c.optString("orderId").equals(order.optString("id")) && c.optInt("verifyStatus") == 2) == 0) {
                    order.put("status", 3);
                }
                return r.put("item", new JSONObject().put("orderId", order.opt("id")));
            }
            case "GroupBuyingEvaluateOrders": {
                JSONObject me = s.user(ex);
                JSONObject order = groupOrder(me, p.get("orderId"));
                if (order.optInt("status") != 3) {
                    throw new CampusServer.Refusal(0, "消费后才能评价");
                }
                order.put("status", 5);
                s.data().getJSONArray("groupBuyingEvaluations").put(new JSONObject().put("goodsId", order.opt("goodsId"))
                        .put("image", me.optString("headImage")).put("nickName", me.optString("nickName", me.optString("xm")))
                        .put("evaluate", Integer.parseInt(p.get("evaluate"))).put("content", p.get("content"))
                        .put("createDate", System.currentTimeMillis()).put("images", new JSONArray()));
                return r;
            }
            case "GroupBuyingGoodsEvaluate":
                return r.put("items", CampusServer.page(s.rows("groupBuyingEvaluations", e -> e.optString("goodsId").equals(p.get("goodsId"))), p));
            default:
                return null;
        }
    }

    // ---------------------------- 商家、商品 ----------------------------

    private JSONArray shopsOf(JSONObject type, Predicate<JSONObject> filter) {
        List<String> ids = ids(type.optJSONArray("shopIds"));
        return CampusServer.list(s.rows("shops", x -> ids.contains(x.optString("id")) && filter.test(x)));
    }

    /** 商家及其设置（起送价、配送费、折扣、公告） */
    private JSONObject shop(String id) throws Exception {
        JSONObject shop = s.find("shops", id);
        if (shop == null) {
            throw new CampusServer.Refusal(0, "商家不存在");
        }
        JSONObject item = new JSONObject(shop.toString());
        JSONObject settings = s.first("shopSettings", x -> x.optString("shopId").equals(id));
        if (settings != null) {
            CampusServer.merge(item, settings);
        }
        return item;
    }

    private JSONObject goods(String id) throws Exception {
        List<JSONObject> goods = s.goods(g -> g.optString("id").equals(id));
        if (goods.isEmpty()) {
            throw new CampusServer.Refusal(0, "商品不存在");
        }
        return goods.get(0);
    }

    /** 在售：上架且商家未休息 */
    private static boolean onSale(JSONObject g) {
        return !"0".equals(g.optString("status")) && g.optInt("shop_status") != 9;
    }

    /** 按关键字、商家、分类筛选，按 schema 排序 */
    private List<JSONObject> goodsList(Map<String, String> p) throws JSONException {
        String keyword = p.get("keyword"), shopId = p.get("shopId"), parent = p.get("parentType"), sub = p.get("subType");
        List<JSONObject> goods = s.goods(g -> !"0".equals(g.optString("status"))
                && (empty(keyword) || g.optString("name").contains(keyword))
                && (empty(shopId) || g.optString("shopId").equals(shopId))
                && (empty(parent) || g.optString("parentType").equals(parent))
                && (empty(sub) || g.optString("subType").equals(sub)));
        String schema = p.get("schema") == null ? "" : p.get("schema");
        switch (schema) {
            case "newGoods":
                Collections.sort(goods, (a, b) -> Long.compare(b.optLong("createDate"), a.optLong("createDate")));
                break;
            case "priceAsc":
                Collections.sort(goods, Comparator.comparingDouble(g -> g.optDouble("price")));
                break;
            case "priceDesc":
                Collections.sort(goods, (a, b) -> Double.compare(b.optDouble("price"), a.optDouble("price")));
                break;
            default:// all、sales：销量高的在前
                break;
        }
        return flat(goods);
    }

    /** 商品带上平铺的商家营业状态 isBusiness */
    private static List<JSONObject> flat(List<JSONObject> goods) {
        for (JSONObject g : goods) {
            try {
                g.put("isBusiness", g.optInt("shop_status"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return goods;
    }

    private List<JSONObject> comments(String goodsId) {
        return s.rows("goodsComments", c -> c.optString("goodsId").equals(goodsId));
    }

    private void favorite(String userId, String type, String id, String status) throws JSONException {
        if ("0".equals(status) && !s.favored(userId, type, id)) {
            s.data().getJSONArray("favorites").put(new JSONObject().put("userId", userId).put("resourceType", type).put("resourceId", id));
        } else if ("1".equals(status)) {
            remove("favorites", f -> f.optString("userId").equals(userId) && f.optString("resourceType").equals(type)
                    && f.optString("resourceId").equals(id));
        }
    }

    // ---------------------------- 购物车 ----------------------------

    private JSONObject saveCar(String userId, Map<String, String> p, JSONObject r) throws Exception {
        JSONObject g = goods(p.get("goodsId"));
        if (!onSale(g)) {
            throw new CampusServer.Refusal(0, "商品已下架或商家休息中");
        }
        String colour = str(p.get("colour")), spec = str(p.get("spec")), classes = str(p.get("newClasses"));
        int number = Integer.parseInt(p.get("number"));
        JSONObject car = s.first("shoppingCar", c -> c.optString("userId").equals(userId) && c.optString("goodsId").equals(g.optString("id"))
                && c.optString("colour").equals(colour) && c.optString("spec").equals(spec) && c.optString("newClasses").equals(classes));
        int total = "true".equals(p.get("isUpdate")) || car == null ? number : car.optInt("number") + number;
        if (total < 1 || total > g.optInt("inventory")) {
            throw new CampusServer.Refusal(0, "库存不足");
        }
        if (car == null) {
            s.data().getJSONArray("shoppingCar").put(new JSONObject().put("id", nextId("shoppingCar")).put("userId", Long.parseLong(userId))
                    .put("goodsId", g.opt("id")).put("number", total).put("price", g.opt("price"))
                    .put("colour", colour).put("spec", spec).put("newClasses", classes));
        } else {
            car.put("number", total);
        }
        return r.put("count", s.count("shoppingCar", c -> c.optString("userId").equals(userId)));
    }

    /** 购物车按商家分组，商家带配送与优惠设置 */
    private JSONObject listCar(String userId, JSONObject r) throws Exception {
        Map<String, JSONObject> shops = new LinkedHashMap<>();
        for (JSONObject c : s.rows("shoppingCar", c -> c.optString("userId").equals(userId))) {
            JSONObject g = goods(c.optString("goodsId"));
            String shopId = g.optString("shopId");
            if (!shops.containsKey(shopId)) {
                JSONObject shop = shop(shopId);
                JSONObject group = new JSONObject().put("shopId", shop.opt("id")).put("shopName", shop.opt("name")).put("goods", new JSONArray());
                for (String k : new String[]{"deliver", "address", "deliverFee", "sendingFee", "fullReduction", "fullDiscount",
                        "discount", "isFirst", "newCustomerLimit", "newCustomerDiscount"}) {
                    if (shop.has(k)) {
                        group.put(k, shop.get(k));
                    }
                }
                shops.put(shopId, group);
            }
            shops.get(shopId).getJSONArray("goods").put(new JSONObject().put("shoppingCarId", c.opt("id")).put("goodsId", g.opt("id"))
                    .put("goodsName", g.opt("name")).put("image", g.opt("image")).put("colour", c.opt("colour")).put("spec", c.opt("spec"))
                    .put("newClasses", c.opt("newClasses")).put("price", g.opt("price")).put("money", g.opt("money"))
                    .put("number", c.opt("number")).put("inventory", g.opt("inventory")));
        }
        return r.put("payType", s.data().getJSONObject("mall").optString("payType")).put("items", new JSONArray(shops.values()))
                .put("count", s.count("shoppingCar", c -> c.optString("userId").equals(userId)));
    }

    // ---------------------------- 订单 ----------------------------

    /** 每个商家一个订单；查库存、扣库存、清购物车。现金（payType 2）为进行中，在线支付为待付款 */
    private JSONObject saveOrders(String userId, JSONObject data, JSONObject r) throws Exception {
        JSONArray shops = data.getJSONArray("data");
        for (int i = 0; i < shops.length(); i++) {
            JSONArray goods = shops.getJSONObject(i).getJSONArray("goods");
            for (int j = 0; j < goods.length(); j++) {
                JSONObject g = goods(goods.getJSONObject(j).optString("goodsId"));
                if (!onSale(g) || goods.getJSONObject(j).optInt("number") > g.optInt("inventory")) {
                    throw new CampusServer.Refusal(0, g.optString("name") + " 库存不足或已下架");
                }
            }
        }
        String dealNumber = "D" + System.currentTimeMillis();
        int status = "2".equals(data.optString("payType")) ? 2 : 1;
        for (int i = 0; i < shops.length(); i++) {
            JSONObject shop = shops.getJSONObject(i);
            JSONArray goods = shop.getJSONArray("goods");
            List<String> cars = new ArrayList<>();
            for (int j = 0; j < goods.length(); j++) {
                JSONObject g = s.find("goods", goods.getJSONObject(j).optString("goodsId"));
                int number = goods.getJSONObject(j).optInt("number");
                g.put("inventory", g.optInt("inventory") - number).put("sales", g.optInt("sales") + number);
                cars.add(goods.getJSONObject(j).optString("shoppingCarId"));
            }
            remove("shoppingCar", c -> c.optString("userId").equals(userId) && cars.contains(c.optString("id")));
            s.data().getJSONArray("orders").put(new JSONObject().put("id", nextId("orders")).put("userId", userId)
                    .put("orderNum", dealNumber + "-" + (i + 1)).put("dealNumber", dealNumber).put("shopId", shop.opt("shopId"))
                    .put("shopName", shop.opt("shopName")).put("money", shop.opt("money")).put("deliver", shop.opt("deliver"))
                    .put("means", shop.opt("means")).put("payType", data.opt("payType")).put("userRemark", shop.opt("userRemark"))
                    .put("goods", goods).put("status", status).put("remindDate", "").put("createDate", System.currentTimeMillis()));
        }
        return r.put("dealNumber", dealNumber).put("payTools", s.data().getJSONObject("mall").optString("payTools"));
    }

    private JSONObject order(JSONObject me, String orderNum) throws Exception {
        JSONObject order = s.first("orders", o -> o.optString("orderNum").equals(orderNum) && o.optString("userId").equals(me.optString("id")));
        if (order == null) {
            throw new CampusServer.Refusal(0, "订单不存在");
        }
        return order;
    }

    // ---------------------------- 团购 ----------------------------

    /** 团购商品：列表行加上规格、限购、时段、标签、付款方式 */
    private JSONObject groupGoods(String id) throws Exception {
        JSONObject row = s.find("groupBuying", id);
        if (row == null) {
            throw new CampusServer.Refusal(0, "团购不存在");
        }
        JSONObject item = new JSONObject(row.toString());
        JSONObject more = s.first("groupBuyingGoods", x -> x.optString("id").equals(id));
        if (more != null) {
            CampusServer.merge(item, more);
        }
        return item.put("evaluateNum", s.count("groupBuyingEvaluations", e -> e.optString("goodsId").equals(id)));
    }

    /** 下单：数量 1..限购；到店付（paymentType 2）立即生成券码，在线付（1）待付款，付款后才有券码 */
    private JSONObject saveGroupOrder(JSONObject me, Map<String, String> p, JSONObject r) throws Exception {
        JSONObject goods = groupGoods(p.get("goodsId"));
        int count = Integer.parseInt(p.get("count"));
        if (count < 1 || count > goods.optInt("maxBuyNumber")) {
            throw new CampusServer.Refusal(0, "购买数量超出限制");
        }
        JSONObject detail = null;
        JSONArray details = goods.optJSONArray("details");
        for (int i = 0; details != null && i < details.length(); i++) {
            if (details.getJSONObject(i).optString("id").equals(p.get("detailId"))) {
                detail = details.getJSONObject(i);
            }
        }
        if (detail == null) {
            throw new CampusServer.Refusal(0, "请选择规格");
        }
        int paymentType = goods.optInt("paymentType", 1);
        long id = nextId("groupBuyingOrders"), now = System.currentTimeMillis();
        JSONObject order = new JSONObject().put("id", id).put("userId", me.optString("id")).put("orderNum", "T" + now)
                .put("goodsId", goods.opt("id")).put("detailId", detail.opt("id")).put("image", goods.opt("image"))
                .put("name", goods.opt("name")).put("number", count).put("money", detail.optDouble("price") * count)
                .put("detailNumber", count).put("payTools", s.data().getJSONObject("mall").optString("payTools"))
                .put("status", paymentType == 2 ? 2 : 1).put("createDate", now).put("expireTime", now + 30L * 24 * 3600 * 1000);
        if (paymentType == 2) {
            order.put("paymentDate", now);
            addCodes(order);
        }
        s.data().getJSONArray("groupBuyingOrders").put(order);
        goods = s.find("groupBuying", goods.optString("id"));
        goods.put("buyingNumber", goods.optInt("buyingNumber") + count);
        return r.put("payTools", order.opt("payTools")).put("item", new JSONObject().put("paymentType", paymentType)
                .put("orderNum", order.opt("orderNum")).put("id", id).put("money", order.opt("money")));
    }

    /** 付款后的订单：每份一个 12 位券码 */
    static void addCodes(JSONObject order) throws JSONException {
        for (int i = 0; i < order.optInt("number"); i++) {
            String code = String.format("%06d%06d", order.optLong("id") % 1000000, (order.optLong("createDate") / 7 + i * 7919L) % 1000000);
            order.put("codes", (order.has("codes") ? order.getJSONArray("codes") : new JSONArray()).put(code));
        }
    }

    private JSONArray codes(String orderId, Predicate<JSONObject> filter) throws JSONException {
        JSONObject order = s.find("groupBuyingOrders", orderId);
        JSONArray out = new JSONArray();
        JSONArray codes = order.optJSONArray("codes");
        for (int i = 0; codes != null && i < codes.length(); i++) {
            String code = codes.getString(i);
            JSONObject c = s.first("groupBuyingCodes", x -> x.optString("verifyCode").equals(code));
            if (c == null) {
                // 状态：2 未消费，3 已使用，4 已过期
                s.data().getJSONArray("groupBuyingCodes").put(c = new JSONObject().put("verifyCode", code).put("orderId", order.opt("id"))
                        .put("verifyStatus", 2).put("expireTime", String.valueOf(order.optLong("expireTime"))));
            }
            if (filter.test(c)) {
                out.put(new JSONObject(c.toString()));
            }
        }
        return out;
    }

    private JSONObject groupOrder(JSONObject me, String id) throws Exception {
        JSONObject order = s.find("groupBuyingOrders", id);
        if (order == null || !order.optString("userId").equals(me.optString("id"))) {
            throw new CampusServer.Refusal(0, "订单不存在");
        }
        return order;
    }

    // ---------------------------- 表 ----------------------------

    private List<JSONObject> live(String table, Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = s.data().optJSONArray(table);
        for (int i = 0; all != null && i < all.length(); i++) {
            if (filter.test(all.optJSONObject(i))) {
                out.add(all.optJSONObject(i));
            }
        }
        return out;
    }

    private void remove(String table, Predicate<JSONObject> filter) {
        JSONArray all = s.data().optJSONArray(table);
        for (int i = all.length() - 1; i >= 0; i--) {
            if (filter.test(all.optJSONObject(i))) {
                all.remove(i);
            }
        }
    }

    private long nextId(String table) {
        long max = 0;
        JSONArray all = s.data().optJSONArray(table);
        for (int i = 0; all != null && i < all.length(); i++) {
            max = Math.max(max, all.optJSONObject(i).optLong("id"));
        }
        return max + 1;
    }

    private static List<String> ids(JSONArray array) {
        List<String> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.optString(i));
        }
        return out;
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static String str(String v) {
        return v == null ? "" : v;
    }
}
