/*
 * Part of the stand-in for the app's server (see ApiServer): the endpoints of Part D: shop catalogue, products, filters, product reviews.
 * Data: data.json "shop": sellers (a company user of "users" each, by userId, with the shop keys the
 * app reads, the shop's rating and the cities it serves), vendors, categories (identParent 0 = top),
 * products (vendorId and sold are kept here only) and product reviews (userId 0 = a guest).
 */
package api;

import static api.ApiServer.find;
import static api.ApiServer.list;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ShopApi {
    /** Filter names whose variants the app sends under their own keys; other params go as params[]. */
    private static final Map<String, String> PARAM_KEYS = Map.of("Модель", "model[]", "Вес", "weight[]", "Размеры", "dimensions[]");

    static void register(ApiServer api) throws Exception {
        JSONObject shop = api.data.getJSONObject("shop");
        api.on("shop_api/json_products", r -> products(shop, r));
        api.on("shop_api/json_categories", r -> categories(shop, r));
        api.on("shop_api/json_filters", r -> filters(shop, r.getInt("categoryId", 0)));
        api.on("shop_api/json_product", r -> {
            JSONObject product = find(shop, "products", "id", r.getInt("ident", 0));
            return product == null ? new JSONObject() : product(shop, product);
        });
        api.on("shop_api/json_review_edit", r -> reviewEdit(api, shop, r));
        api.on("shop_api/json_add_useful", r -> {
            JSONObject review = find(shop, "reviews", "id", r.getInt("reviewIdent", 0));
            if (review == null)
                return ApiServer.result("Отзыв не найден");
            review.put("usefulUp", review.getInt("usefulUp") + (r.getInt("up", 0) > 0 ? 1 : 0));
            review.put("usefulDown", review.getInt("usefulDown") + (r.getInt("down", 0) > 0 ? 1 : 0));
            return ApiServer.result(null);
        });
        api.on("shop_api/json_is_shop", r -> {
            int count = 0;
            for (JSONObject p : list(shop, "products"))
                if (p.getInt("shopUserId") == r.getInt("shopIdent", 0) && inCity(shop, p, r.getInt("cityIdent", 0)))
                    count++;
            return new JSONObject().put("count", count);
        });
    }

    /** Every form of json_products: ids[] (priceSort), or a filtered, sorted page (limit, offset = page). */
    private static JSONArray products(JSONObject shop, ApiServer.Request r) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        String sort = r.has("isNew") ? "new" : r.get("subCategorySort"), order = r.get("subCategoryOrder");
        if (r.has("ids[]")) {
            for (JSONObject p : list(shop, "products"))
                if (r.all("ids[]").contains(String.valueOf(p.getInt("id"))))
                    found.add(p);
            sort = "price";
            order = r.get("priceSort");
        } else {
            Map<String, List<String>> params = paramGroups(shop, r.all("params[]"));
            String search = r.get("search").toLowerCase();
            for (JSONObject p : list(shop, "products")) {
                JSONObject seller = find(shop, "sellers", "userId", p.getInt("shopUserId"));
                int price = p.getInt("price");
                boolean match = inCategory(shop, p.getInt("categoryId"), r.getInt("categoryId", 0))
                        && inCity(shop, p, r.getInt("cityId", 0))
                        && (!r.has("userId") || p.getInt("shopUserId") == r.getInt("userId", 0))
                        && p.getString("name").toLowerCase().contains(search)
                        && (r.getInt("priceFrom", 0) <= 0 || price >= r.getInt("priceFrom", 0))
                        && (r.getInt("priceTo", 0) <= 0 || price <= r.getInt("priceTo", 0))
                        && seller.getInt("rating") >= r.getInt("companyRating", 0)
                        && oneOf(r.all("vendor[]"), p.getInt("vendorId"), find(shop, "vendors", "id", p.getInt("vendorId")).getString("name"))
                        && oneOf(r.all("filterShop[]"), seller.getInt("userId"), seller.getString("shopName"));
                for (Map.Entry<String, String> key : PARAM_KEYS.entrySet())
                    match &= r.all(key.getValue()).isEmpty() || hasParam(p, key.getKey(), r.all(key.getValue()));
                for (Map.Entry<String, List<String>> group : params.entrySet())
                    match &= hasParam(p, group.getKey(), group.getValue());
                if (match)
                    found.add(p);
            }
        }
        Map<JSONObject, Integer> values = new IdentityHashMap<>();
        for (JSONObject p : found)
            values.put(p, sortValue(shop, p, sort));
        Comparator<JSONObject> comparator = Comparator.comparing(values::get);
        found.sort("ASC".equals(order) ? comparator : comparator.reversed());
        int limit = r.getInt("limit", Math.max(found.size(), 1)), from = (r.getInt("offset", 1) - 1) * limit;
        JSONArray answer = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(from + limit, found.size()); i++)
            answer.put(product(shop, found.get(i)));
        return answer;
    }

    private static int sortValue(JSONObject shop, JSONObject p, String sort) throws Exception {
        switch (sort) {
            case "price": return p.getInt("price");
            case "rate": return p.getInt("rating");
            case "review": return reviews(shop, p.getInt("id")).length();
            case "sale": return p.getInt("saleVip");
            case "new": return p.getInt("id");
            default: return p.getInt("sold");
        }
    }

    /** The values of params[] grouped by the name of the product parameter that has them. */
    private static Map<String, List<String>> paramGroups(JSONObject shop, List<String> values) throws Exception {
        Map<String, List<String>> groups = new LinkedHashMap<>();
        for (JSONObject p : list(shop, "products"))
            for (int i = 0; i < p.getJSONArray("params").length(); i++) {
                JSONObject param = p.getJSONArray("params").getJSONObject(i);
                if (values.contains(param.getString("value")) && !PARAM_KEYS.containsKey(param.getString("name")))
                    groups.computeIfAbsent(param.getString("name"), k -> new ArrayList<>()).add(param.getString("value"));
            }
        return groups;
    }

    private static boolean hasParam(JSONObject p, String name, List<String> values) throws Exception {
        for (int i = 0; i < p.getJSONArray("params").length(); i++) {
            JSONObject param = p.getJSONArray("params").getJSONObject(i);
            if (param.getString("name").equals(name) && values.contains(param.getString("value")))
                return true;
        }
        return false;
    }

    /** No value chosen, or one of them is the id (as the app sends it) or the name (a variant without id). */
    private static boolean oneOf(List<String> values, int id, String name) {
        return values.isEmpty() || values.contains(String.valueOf(id)) || values.contains(name);
    }

    /** The category is the given one (0 = any) or lies below it. */
    private static boolean inCategory(JSONObject shop, int categoryId, int ancestor) throws Exception {
        for (int c = categoryId; ancestor != 0; c = find(shop, "categories", "ident", c).getInt("identParent"))
            if (c == ancestor)
                return true;
            else if (c == 0)
                return false;
        return true;
    }

    /** The product's shop delivers to the city (0 = any city). */
    private static boolean inCity(JSONObject shop, JSONObject p, int city) throws Exception {
        JSONArray cities = find(shop, "sellers", "userId", p.getInt("shopUserId")).getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++)
            if (cities.getInt(i) == city)
                return true;
        return city == 0;
    }

    /** The product as the app reads it: with its shop's keys, a share link and its reviews. */
    private static JSONObject product(JSONObject shop, JSONObject p) throws Exception {
        JSONObject answer = new JSONObject(p.toString());
        answer.remove("vendorId");
        answer.remove("sold");
        JSONObject seller = find(shop, "sellers", "userId", p.getInt("shopUserId"));
        for (Iterator<String> keys = seller.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("userId") && !key.equals("rating") && !key.equals("cities"))
                answer.put(key, seller.get(key));
        }
        return answer.put("url", "https://www.store.example/product/" + p.getInt("id")).put("reviews", reviews(shop, p.getInt("id")));
    }

    /** The product's reviews, newest first. */
    private static JSONArray reviews(JSONObject shop, int productId) throws Exception {
        JSONArray answer = new JSONArray();
        JSONObject product = find(shop, "products", "id", productId);
        List<JSONObject> all = list(shop, "reviews");
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).getInt("productId") == productId) {
                JSONObject review = new JSONObject(all.get(i).toString()).put("productName", product.getString("name"));
                review.remove("userId");
                answer.put(review);
            }
        return answer;
    }

    /** Adds a review, or with reviewIdent changes the caller's own; answers the product's reviews. */
    private static Object reviewEdit(ApiServer api, JSONObject shop, ApiServer.Request r) throws Exception {
        JSONObject user = api.userByToken(r.get("tocken"));
        if (user == null && !r.get("tocken").isEmpty())
            return ApiServer.result("Неверный токен");
        int rating = r.getInt("rating", 0);
        JSONObject review;
        if (r.has("reviewIdent")) {
            review = find(shop, "reviews", "id", r.getInt("reviewIdent", 0));
            if (review == null || user == null || review.getInt("userId") != user.getInt("id"))
                return ApiServer.result("Отзыв не найден");
        } else {
            if (find(shop, "products", "id", r.getInt("productIdent", 0)) == null)
                return ApiServer.result("Товар не найден");
            int id = 0;
            for (JSONObject other : list(shop, "reviews"))
                id = Math.max(id, other.getInt("id"));
            review = new JSONObject().put("id", id + 1).put("productId", r.getInt("productIdent", 0))
                    .put("userId", user == null ? 0 : user.getInt("id")).put("usefulUp", 0).put("usefulDown", 0)
                    .put("createOn", new SimpleDateFormat("dd.MM.yyyy").format(new Date()))
                    .put("userName", user == null ? "" : user.getString("name")).put("cityName", user == null ? "" : user.getString("city"));
        }
        if (rating < 1 || rating > 5)
            return ApiServer.result("Поставьте оценку от 1 до 5");
        review.put("rating", rating).put("comment", r.get("comment")).put("quality", r.get("quality")).put("defect", r.get("defect"));
        if (r.has("userName"))
            review.put("userName", r.get("userName"));
        if (!r.has("reviewIdent"))
            shop.getJSONArray("reviews").put(review);
        return reviews(shop, review.getInt("productId"));
    }

    /** A shop's categories (those of its products) by shopIdent, else the children of parentIdent. */
    private static JSONArray categories(JSONObject shop, ApiServer.Request r) throws Exception {
        JSONArray answer = new JSONArray();
        for (JSONObject c : list(shop, "categories")) {
            boolean shown = c.getInt("identParent") == r.getInt("parentIdent", 0);
            if (r.has("shopIdent")) {
                shown = false;
                for (JSONObject p : list(shop, "products"))
                    shown |= p.getInt("shopUserId") == r.getInt("shopIdent", 0) && p.getInt("categoryId") == c.getInt("ident");
            }
            int children = 0;
            for (JSONObject child : list(shop, "categories"))
                children += child.getInt("identParent") == c.getInt("ident") ? 1 : 0;
            if (shown)
                answer.put(new JSONObject().put("ident", c.getInt("ident")).put("name", c.getString("name"))
                        .put("identParent", c.getInt("identParent")).put("numChild", children)
                        .put("show", true).put("isParent", children > 0));
        }
        return answer;
    }

    /** Price range, shop rating, then the list filters whose variants the category's products have. */
    private static JSONArray filters(JSONObject shop, int categoryId) throws Exception {
        Map<String, JSONArray> lists = new LinkedHashMap<>();
        Map<String, List<String>> seen = new LinkedHashMap<>();
        for (JSONObject p : list(shop, "products")) {
            if (!inCategory(shop, p.getInt("categoryId"), categoryId))
                continue;
            JSONObject vendor = find(shop, "vendors", "id", p.getInt("vendorId"));
            JSONObject seller = find(shop, "sellers", "userId", p.getInt("shopUserId"));
            variant(lists, seen, "Производитель", vendor.getInt("id"), vendor.getString("name"));
            variant(lists, seen, "Магазины", seller.getInt("userId"), seller.getString("shopName"));
            for (int i = 0; i < p.getJSONArray("params").length(); i++) {
                JSONObject param = p.getJSONArray("params").getJSONObject(i);
                variant(lists, seen, param.getString("name"), 0, param.getString("value"));
            }
        }
        JSONArray answer = new JSONArray()
                .put(new JSONObject().put("name", "Цена").put("type", 1).put("units", new JSONArray().put("руб.")).put("variants", new JSONArray()))
                .put(new JSONObject().put("name", "Рейтинг магазина").put("type", 4).put("units", new JSONArray()).put("variants", new JSONArray()));
        for (Map.Entry<String, JSONArray> filter : lists.entrySet())
            answer.put(new JSONObject().put("name", filter.getKey()).put("type", 2).put("units", new JSONArray()).put("variants", filter.getValue()));
        return answer;
    }

    private static void variant(Map<String, JSONArray> lists, Map<String, List<String>> seen, String filter, int id, String name) throws Exception {
        if (seen.computeIfAbsent(filter, k -> new ArrayList<>()).contains(name))
            return;
        seen.get(filter).add(name);
        lists.computeIfAbsent(filter, k -> new JSONArray()).put(new JSONObject().put("id", id).put("name", name));
    }
}
