/*
 * Part of the stand-in for the app's server (see ApiServer): the endpoints of Part E: addresses, orders, own reviews, chats.
 * Data: data.json "orders": addresses (userId = the owner); orders (userId = the buyer, 0 a guest; shopIdent = the
 * shop's user; its prices as they were when ordered; hidden = the users who deleted it from their list);
 * chats (a card user with a shop's user about a product, or with a company; hidden as for orders) and their
 * messages, oldest first (read = seen by the side it was written to). Product reviews are the shop part's
 * ("shop" "reviews"), company reviews the content part's ("content" "reviews").
 */
package api;

import static api.ApiServer.find;
import static api.ApiServer.list;
import static api.ApiServer.toInt;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class OrderApi {
    static final int NEW = 173940, ACCEPTED = 173941, DONE = 173943, CANCELLED = 174100;

    /** An endpoint for a signed-in user: the user of the request's token, or an error answer without one. */
    interface UserHandler {
        Object answer(JSONObject user, ApiServer.Request r) throws Exception;
    }

    static void register(ApiServer api) throws Exception {
        JSONObject orders = api.data.getJSONObject("orders"), shop = api.data.getJSONObject("shop");
        on(api, "shop_api/json_user_address_list", (user, r) -> {
            JSONArray own = new JSONArray();
            for (JSONObject address : list(orders, "addresses"))
                if (address.getInt("userId") == user.getInt("id"))
                    own.put(address);
            return new JSONObject().put("address", own);
        });
        on(api, "shop_api/json_user_address_edit", (user, r) -> addressEdit(orders, user, r));
        api.on("shop_api/json_create_order", r -> createOrder(api, orders, shop, r));
        on(api, "shop_api/json_orders", (user, r) -> {
            JSONArray found = new JSONArray();
            for (JSONObject order : newestFirst(orders, "orders"))
                if (visible(order, user, "userId", "shopIdent"))
                    found.put(order(shop, order));
            return new JSONObject().put("orders", found);
        });
        on(api, "shop_api/json_orders_count", (user, r) -> {
            int count = 0;
            for (JSONObject order : list(orders, "orders"))
                count += visible(order, user, "userId", "shopIdent") ? 1 : 0;
            return new JSONObject().put("count", count);
        });
        on(api, "shop_api/json_order_delete", (user, r) -> {
            List<JSONObject> chosen = new ArrayList<>();
            for (String ident : r.all("orderIdents[]")) {
                JSONObject order = find(orders, "orders", "id", toInt(ident, 0));
                if (order == null || !visible(order, user, "userId", "shopIdent"))
                    return ApiServer.result("Заказ не найден");
                if (order.getInt("status") == ACCEPTED)
                    return ApiServer.result("Заказ исполняется, его нельзя удалить");
                chosen.add(order);
            }
            for (JSONObject order : chosen)
                hide(order, user);
            return ApiServer.result(chosen.isEmpty() ? "Выберите заказы" : null);
        });
        on(api, "shop_api/json_change_order_status", (user, r) -> changeStatus(orders, user, r));
        on(api, "shop_api/json_reviews", (user, r) -> {
            JSONArray own = new JSONArray();
            for (JSONObject review : newestFirst(shop, "reviews"))
                if (review.getInt("userId") == user.getInt("id"))
                    own.put(copy(review, "userId").put("productName", find(shop, "products", "id", review.getInt("productId")).getString("name")));
            return new JSONObject().put("reviews", own);
        });
        on(api, "shop_api/json_review_delete", (user, r) -> removeOwn(shop.getJSONArray("reviews"), user, r));
        on(api, "mobile_api/json_reviews", (user, r) -> {
            JSONArray own = new JSONArray(), all = companyReviews(api);
            for (int i = all.length() - 1; i >= 0; i--)
                if (all.getJSONObject(i).getInt("userId") == user.getInt("id"))
                    own.put(copy(all.getJSONObject(i), "userId").put("companyName", companyName(api, all.getJSONObject(i))));
            return new JSONObject().put("reviews", own);
        });
        on(api, "mobile_api/json_review_delete", (user, r) -> removeOwn(companyReviews(api), user, r));
        on(api, "mobile_api/json_chats", (user, r) -> chats(api, orders, shop, user));
        on(api, "mobile_api/json_chat_delete", (user, r) -> {
            int deleted = 0;
            for (JSONObject chat : list(orders, "chats"))
                if (visible(chat, user, "userId", "shopId") && r.all("userId[]").contains(String.valueOf(chat.getInt("userId")))
                        && (chat.getInt("productId") > 0 ? r.all("productIdent[]").contains(String.valueOf(chat.getInt("productId")))
                        : r.all("companyIdent[]").contains(String.valueOf(chat.getInt("companyId"))))) {
                    hide(chat, user);
                    deleted++;
                }
            return ApiServer.result(deleted == 0 ? "Чаты не найдены" : null);
        });
        on(api, "mobile_api/json_chat_messages", (user, r) -> messages(api, orders, shop, user, r));
        on(api, "mobile_api/json_chat_message_add", (user, r) -> messageAdd(orders, shop, user, r));
        on(api, "mobile_api/json_chat_unread_count", (user, r) -> {
            int count = 0;
            for (JSONObject chat : list(orders, "chats"))
                for (JSONObject message : chatMessages(orders, chat))
                    count += visible(chat, user, "userId", "shopId") && unread(message, user) ? 1 : 0;
            return new JSONObject().put("count", count);
        });
    }

    private static void on(ApiServer api, String path, UserHandler handler) {
        api.on(path, r -> {
            JSONObject user = api.userByToken(r.get("tocken"));
            return user == null ? ApiServer.result("Войдите в приложение") : handler.answer(user, r);
        });
    }

    /** Adds an address (ident 0) or changes the user's own; a field not sent is left empty. */
    private static Object addressEdit(JSONObject orders, JSONObject user, ApiServer.Request r) throws Exception {
        JSONObject address = new JSONObject().put("id", nextId(orders.getJSONArray("addresses"))).put("userId", user.getInt("id"));
        if (r.getInt("ident", 0) != 0)
            address = find(orders, "addresses", "id", r.getInt("ident", 0));
        if (address == null || address.getInt("userId") != user.getInt("id"))
            return ApiServer.result("Адрес не найден");
        if (r.get("city").isEmpty() || r.get("street").isEmpty())
            return ApiServer.result("Укажите город и улицу");
        for (String key : new String[] {"country", "city", "street", "home", "case", "flat"})
            address.put(key, r.get(key));
        if (r.getInt("ident", 0) == 0)
            orders.getJSONArray("addresses").put(address);
        return ApiServer.result(null).put("ident", address.getInt("id"));
    }

    /**
     * Stores the order for the shop: its products (the shop's own) and counts, the contact, address, delivery, payment
     * and comment, the signed-in buyer's card when it is the user's, and the total less that card's discount unless
     * its term has run out.
     */
    private static Object createOrder(ApiServer api, JSONObject orders, JSONObject shop, ApiServer.Request r) throws Exception {
        JSONObject user = api.userByToken(r.get("tocken"));
        if (user == null && r.has("tocken"))
            return ApiServer.result("Войдите в приложение");
        JSONObject seller = find(shop, "sellers", "userId", r.getInt("shopIdent", 0));
        if (seller == null)
            return ApiServer.result("Магазин не найден");
        for (String key : new String[] {"name", "phone", "email", "address", "delivery", "payment"})
            if (r.get(key).isEmpty())
                return ApiServer.result("Заполните все поля заказа");
        List<String> ids = r.all("products[]"), counts = r.all("counts[]");
        if (ids.isEmpty() || ids.size() != counts.size())
            return ApiServer.result("Неверный состав заказа");
        String status = "", number = "", term = "", card = r.get("statusCard").equals("VIP") ? "VipCard" : "ClassicCard";
        if (user != null && (r.get("statusCard").equals("VIP") || r.get("statusCard").equals("CLASSIC"))
                && !r.get("numCard").isEmpty() && r.get("numCard").equals(user.getString("number" + card))) {
            status = r.get("statusCard");
            number = r.get("numCard");
            term = user.getString("term" + card);
        }
        JSONArray products = new JSONArray(), amounts = new JSONArray();
        long total = 0;
        for (int i = 0; i < ids.size(); i++) {
            JSONObject product = find(shop, "products", "id", toInt(ids.get(i), 0));
            int count = toInt(counts.get(i), 0);
            if (product == null || product.getInt("shopUserId") != seller.getInt("userId") || count < 1)
                return ApiServer.result("Товара нет в этом магазине");
            int sale = status.isEmpty() || term.equals("срок истек") ? 0 : product.getInt(status.equals("VIP") ? "saleVip" : "saleClassic");
            total += Math.round(product.getInt("price") * ((100.0 - sale) / 100.0)) * count;
            products.put(product.getInt("id"));
            amounts.put(count);
        }
        JSONObject order = new JSONObject().put("id", nextId(orders.getJSONArray("orders")))
                .put("userId", user == null ? 0 : user.getInt("id")).put("shopIdent", seller.getInt("userId"))
                .put("date", new SimpleDateFormat("dd.MM.yyyy").format(new Date()))
                .put("recipient", r.get("name") + ";" + r.get("surname")).put("email", r.get("email")).put("phone", r.get("phone"))
                .put("address", r.get("address")).put("delivery", r.get("delivery")).put("payment", r.get("payment"))
                .put("comments", r.get("comments")).put("numCard", number).put("statusCard", status).put("termCard", term)
                .put("status", NEW).put("products", products).put("counts", amounts).put("totalPrice", total)
                .put("currency", seller.getString("currency"));
        orders.getJSONArray("orders").put(order);
        return ApiServer.result(null);
    }

    /** A buyer cancels a new order; the shop accepts a new one, completes an accepted one, or cancels either. */
    private static Object changeStatus(JSONObject orders, JSONObject user, ApiServer.Request r) throws Exception {
        JSONObject order = find(orders, "orders", "id", r.getInt("orderIdent", 0));
        if (order == null || !visible(order, user, "userId", "shopIdent"))
            return ApiServer.result("Заказ не найден");
        int from = order.getInt("status"), to = r.getInt("statusIdent", 0);
        boolean allowed = isCompany(user)
                ? from == NEW && to == ACCEPTED || from == ACCEPTED && to == DONE || (from == NEW || from == ACCEPTED) && to == CANCELLED
                : from == NEW && to == CANCELLED;
        if (!allowed)
            return ApiServer.result("Статус заказа изменить нельзя");
        order.put("status", to);
        return ApiServer.result(null);
    }

    /** The order as the app reads it: with its shop's details and its products' names as its title. */
    private static JSONObject order(JSONObject shop, JSONObject order) throws Exception {
        JSONObject answer = copy(order, "userId", "hidden", "comments");
        JSONObject seller = find(shop, "sellers", "userId", order.getInt("shopIdent"));
        for (String key : new String[] {"shopCompany", "shopAddress", "shopINN", "shopOGRN"})
            answer.put(key, seller.getString(key));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < order.getJSONArray("products").length(); i++)
            names.add(find(shop, "products", "id", order.getJSONArray("products").getInt(i)).getString("name"));
        return answer.put("composition", String.join(", ", names));
    }

    /** The company reviews, kept by the content part ("content" "reviews"). */
    private static JSONArray companyReviews(ApiServer api) throws Exception {
        return api.data.getJSONObject("content").getJSONArray("reviews");
    }

    private static String companyName(ApiServer api, JSONObject review) throws Exception {
        JSONArray items = api.data.getJSONObject("content").optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++)
            if (items.getJSONObject(i).getInt("ident") == review.getInt("companyId"))
                return items.getJSONObject(i).getString("contentName");
        return review.optString("companyName");
    }

    private static Object removeOwn(JSONArray reviews, JSONObject user, ApiServer.Request r) throws Exception {
        for (int i = 0; i < reviews.length(); i++)
            if (reviews.getJSONObject(i).getInt("id") == r.getInt("reviewIdent", 0) && reviews.getJSONObject(i).getInt("userId") == user.getInt("id")) {
                reviews.remove(i);
                return ApiServer.result(null);
            }
        return ApiServer.result("Отзыв не найден");
    }

    /** The user's chats, the one with the latest message first, each with that message. */
    private static JSONObject chats(ApiServer api, JSONObject orders, JSONObject shop, JSONObject user) throws Exception {
        JSONArray answer = new JSONArray();
        List<Integer> seen = new ArrayList<>();
        for (JSONObject message : newestFirst(orders, "messages")) {
            JSONObject chat = find(orders, "chats", "id", message.getInt("chatId"));
            if (seen.contains(chat.getInt("id")) || !visible(chat, user, "userId", "shopId"))
                continue;
            seen.add(chat.getInt("id"));
            answer.put(new JSONObject().put("text", message.getString("text")).put("whoWrite", message.getString("whoWrite"))
                    .put("isProduct", chat.getInt("productId") > 0 ? 1 : 0).put("userId", chat.getInt("userId"))
                    .put("companyId", chat.getInt("companyId")).put("productId", chat.getInt("productId")).put("shopId", chat.getInt("shopId"))
                    .put("date", message.getString("date")).put("companyName", chatCompany(shop, chat))
                    .put("userName", userName(api, chat.getInt("userId"))));
        }
        return new JSONObject().put("chats", answer);
    }

    /** The thread's messages and how many of them the user had not read; reading marks them read. */
    private static JSONObject messages(ApiServer api, JSONObject orders, JSONObject shop, JSONObject user, ApiServer.Request r) throws Exception {
        JSONObject chat = chat(orders, user, r.getInt("userId", 0), r.getInt("productIdent", 0), r.getInt("companyIdent", 0));
        JSONArray answer = new JSONArray();
        int unread = 0;
        for (JSONObject message : chat == null ? new ArrayList<JSONObject>() : chatMessages(orders, chat)) {
            if (unread(message, user)) {
                unread++;
                message.put("read", true);
            }
            answer.put(new JSONObject().put("text", message.getString("text")).put("whoWrite", message.getString("whoWrite"))
                    .put("productName", message.optString("productName")).put("productImage", message.optString("productImage"))
                    .put("date", message.getString("date")).put("companyName", chatCompany(shop, chat))
                    .put("userName", userName(api, chat.getInt("userId"))));
        }
        return new JSONObject().put("messages", answer).put("unread", unread);
    }

    /** A message from the user's side; a card user's first message about a product starts the chat with its shop. */
    private static Object messageAdd(JSONObject orders, JSONObject shop, JSONObject user, ApiServer.Request r) throws Exception {
        if (r.get("text").isEmpty())
            return ApiServer.result("Напишите сообщение");
        if (!r.get("whoWrite").equals(side(user)))
            return ApiServer.result("Неверный отправитель");
        int productId = r.getInt("productIdent", 0);
        JSONObject chat = chat(orders, user, r.getInt("userIdent", 0), productId, r.getInt("companyIdent", 0));
        JSONObject product = find(shop, "products", "id", productId);
        if (chat == null && (isCompany(user) || product == null))
            return ApiServer.result("Чат не найден");
        if (chat == null)
            orders.getJSONArray("chats").put(chat = new JSONObject().put("id", nextId(orders.getJSONArray("chats")))
                    .put("userId", user.getInt("id")).put("shopId", product.getInt("shopUserId")).put("productId", productId).put("companyId", 0));
        chat.remove("hidden");
        JSONObject message = new JSONObject().put("chatId", chat.getInt("id")).put("whoWrite", side(user)).put("text", r.get("text"))
                .put("date", new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date())).put("read", false);
        if (!r.get("productName").isEmpty())
            message.put("productName", r.get("productName")).put("productImage", r.get("productImage"));
        orders.getJSONArray("messages").put(message);
        return ApiServer.result(null);
    }

    /** The chat of a card user (the user) or of a company user (with the card user userId) about the product or company. */
    private static JSONObject chat(JSONObject orders, JSONObject user, int userId, int productId, int companyId) throws Exception {
        for (JSONObject chat : list(orders, "chats"))
            if ((isCompany(user) ? chat.getInt("shopId") == user.getInt("id") && chat.getInt("userId") == userId : chat.getInt("userId") == user.getInt("id"))
                    && chat.getInt("productId") == productId && (productId > 0 || chat.getInt("companyId") == companyId))
                return chat;
        return null;
    }

    private static List<JSONObject> chatMessages(JSONObject orders, JSONObject chat) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject message : list(orders, "messages"))
            if (message.getInt("chatId") == chat.getInt("id"))
                found.add(message);
        return found;
    }

    private static boolean unread(JSONObject message, JSONObject user) throws Exception {
        return !message.getString("whoWrite").equals(side(user)) && !message.getBoolean("read");
    }

    /** A company chat's own name, else the name of the product's shop. */
    private static String chatCompany(JSONObject shop, JSONObject chat) throws Exception {
        return chat.has("companyName") ? chat.getString("companyName") : find(shop, "sellers", "userId", chat.getInt("shopId")).getString("shopName");
    }

    private static String userName(ApiServer api, int id) throws Exception {
        JSONArray users = api.data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).getInt("id") == id)
                return (users.getJSONObject(i).getString("name") + " " + users.getJSONObject(i).getString("lastName")).trim();
        return "";
    }

    private static boolean isCompany(JSONObject user) throws Exception {
        return user.getInt("type") == 1;
    }

    private static String side(JSONObject user) throws Exception {
        return isCompany(user) ? "company" : "user";
    }

    /** An order or chat of the user (its card user, or its shop for a company user) that the user has not deleted. */
    private static boolean visible(JSONObject item, JSONObject user, String userKey, String shopKey) throws Exception {
        JSONArray hidden = item.optJSONArray("hidden");
        for (int i = 0; hidden != null && i < hidden.length(); i++)
            if (hidden.getInt(i) == user.getInt("id"))
                return false;
        return item.getInt(isCompany(user) ? shopKey : userKey) == user.getInt("id");
    }

    private static void hide(JSONObject item, JSONObject user) throws Exception {
        item.put("hidden", (item.has("hidden") ? item.getJSONArray("hidden") : new JSONArray()).put(user.getInt("id")));
    }

    private static JSONObject copy(JSONObject item, String... dropped) throws Exception {
        JSONObject copy = new JSONObject(item.toString());
        for (String key : dropped)
            copy.remove(key);
        return copy;
    }

    private static int nextId(JSONArray items) throws Exception {
        int id = 0;
        for (int i = 0; i < items.length(); i++)
            id = Math.max(id, items.getJSONObject(i).getInt("id"));
        return id + 1;
    }

    private static List<JSONObject> newestFirst(JSONObject part, String key) throws Exception {
        List<JSONObject> items = list(part, key);
        Collections.reverse(items);
        return items;
    }
}
