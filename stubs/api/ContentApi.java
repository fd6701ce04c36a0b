/*
 * Part of the stand-in for the app's server (see ApiServer): the endpoints of parts A and B, the
 * cities, company rubrics, contents (companies, actions, banners) and their map, images, pages,
 * likes, favourites, reviews, complaints, letters, the app review, devices and notifications, push
 * statistics, and the cashback partner's retailers, categories and countries. Everything is
 * computed from the "content" object of data.json (and its countries, cities and users).
 */
package api;

import static api.ApiServer.list;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class ContentApi {
    static final int PAGE = 6, MAP_PAGE = 5, FAVORITS_PAGE = 5, RETAILERS_PAGE = 5;
    /** Keys an action takes from its company when it has none of its own. */
    static final String[] FROM_COMPANY = {"identCity", "identCategory", "cat", "addresses", "phones", "workModes", "places", "lats", "lngs"};

    final ApiServer api;
    final JSONObject data;

    ContentApi(ApiServer api) throws Exception {
        this.api = api;
        this.data = api.data.getJSONObject("content");
    }

    static void register(ApiServer api) throws Exception {
        ContentApi c = new ContentApi(api);
        api.on("mobile_api/json_city_list_location", c::cities);
        api.on("mobile_api/json_category_company_list", r -> c.data.getJSONArray("rubrics"));
        api.on("mobile_api/json_content_list", c::contents);
        api.on("mobile_api/json_content_list_map", c::map);
        api.on("mobile_api/json_content_image", c::images);
        api.on("mobile_api/get_page", c::webPage);
        api.on("mobile_api/device_token_edit_android", c::device);
        api.on("mobile_api/json_statistic_push_notification_custom", c::pushStat);
        api.on("mobile_api/json_like_content", c::like);
        api.on("mobile_api/json_edit_company_favorite", r -> c.favorite(r, "company"));
        api.on("mobile_api/json_edit_action_favorite", r -> c.favorite(r, "action"));
        api.on("mobile_api/json_favorits", c::favorits);
        api.on("mobile_api/json_company_reviews", r -> c.reviews(r.getInt("companyIdent", 0)));
        api.on("mobile_api/json_review_company", c::review);
        api.on("mobile_api/json_not_sale_company", c::notSale);
        api.on("mobile_api/json_write_company", c::write);
        api.on("mobile_api/json_review_app", c::reviewApp);
        api.on("mobile_api/json_notification_check", c::notificationCheck);
        api.on("mobile_api/json_notification_edit", c::notificationEdit);
        api.on("api/ratailers", c::retailers);
        api.on("api/categories", r -> c.data.getJSONArray("partnerCategories"));
        api.on("api/country", r -> api.data.getJSONArray("countries"));
    }

    /** Countries as headings, each followed by its cities; with lat/lng, the nearest city as current*. */
    Object cities(ApiServer.Request r) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray countries = api.data.getJSONArray("countries"), cities = api.data.getJSONArray("cities");
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < countries.length(); i++) {
            JSONObject country = countries.getJSONObject(i);
            result.put(new JSONObject().put("name", country.getString("name")).put("ident", country.getInt("ident")));
            for (int j = 0; j < cities.length(); j++) {
                JSONObject city = cities.getJSONObject(j);
                if (city.getInt("identCountry") != country.getInt("ident"))
                    continue;
                result.put(city);
                if (r.has("lat") && r.has("lng")) {
                    double dLat = city.getDouble("lat") - Double.parseDouble(r.get("lat"));
                    double dLng = (city.getDouble("lng") - Double.parseDouble(r.get("lng"))) * Math.cos(Math.toRadians(city.getDouble("lat")));
                    if (dLat * dLat + dLng * dLng < best) {
                        best = dLat * dLat + dLng * dLng;
                        nearest = city;
                    }
                }
            }
        }
        JSONObject answer = new JSONObject().put("result", result);
        if (nearest != null)
            answer.put("currentIdent", nearest.getInt("ident")).put("currentCountryIdent", nearest.getInt("identCountry"))
                    .put("currentName", nearest.getString("name")).put("currentNoPayment", nearest.getInt("noPaymentCard"))
                    .put("currentLat", nearest.getDouble("lat")).put("currentLng", nearest.getDouble("lng"));
        return answer;
    }

    /** A company (kind "company") or an action (kind "action", types 2 and 3) of the data, or null. */
    JSONObject item(String kind, int ident) throws Exception {
        for (JSONObject item : list(data.getJSONArray("items")))
            if (item.getInt("ident") == ident && (item.getInt("type") == 1) == kind.equals("company"))
                return item;
        return null;
    }

    static String kind(JSONObject item) throws Exception {
        return item.getInt("type") == 1 ? "company" : "action";
    }

    JSONArray likes(JSONObject item) throws Exception {
        String key = kind(item) + ":" + item.getInt("ident");
        if (data.getJSONObject("likes").isNull(key))
            data.getJSONObject("likes").put(key, new JSONArray());
        return data.getJSONObject("likes").getJSONArray(key);
    }

    List<JSONObject> reviewsOf(int companyIdent) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject review : list(data.getJSONArray("reviews")))
            if (review.getInt("companyId") == companyIdent)
                found.add(0, review);
        return found;
    }

    /** An item as the app reads it: an action completed from its company, counts computed, the list thumbnail only. */
    JSONObject view(JSONObject item) throws Exception {
        JSONObject v = new JSONObject(item.toString());
        if (item.getInt("type") == 1) {
            List<JSONObject> reviews = reviewsOf(item.getInt("ident"));
            int sum = 0, actions = 0;
            for (JSONObject review : reviews)
                sum += review.getInt("rating");
            for (JSONObject other : list(data.getJSONArray("items")))
                if (other.optInt("identCompany") == item.getInt("ident"))
                    actions++;
            v.put("countReview", reviews.size()).put("rating", reviews.isEmpty() ? 0 : Math.round((float) sum / reviews.size())).put("countAction", actions);
        } else if (item.getInt("type") != 4) {
            JSONObject company = item("company", item.getInt("identCompany"));
            v.put("companyName", company.getString("contentName"));
            for (String key : FROM_COMPANY)
                if (!v.has(key))
                    v.put(key, company.get(key));
        }
        if (item.getInt("type") == 4) {
            if (item.optInt("bannerIdentCompany") > 0)
                v.put("bannerCompany", view(item("company", item.getInt("bannerIdentCompany"))));
            if (item.optInt("bannerIdentAction") > 0)
                v.put("bannerAction", view(item("action", item.getInt("bannerIdentAction"))));
            return v;
        }
        v.put("like", likes(item).length());
        JSONArray images = item.getJSONArray("images"), thumbnail = new JSONArray();
        if (images.length() > 0)
            thumbnail.put(images.get(0));
        return v.put("images", thumbnail);
    }

    /** The items of a city, rubric and type (1 companies, 2 actions), newest first or the most liked first. */
    List<JSONObject> filtered(ApiServer.Request r, boolean popular) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        int city = r.getInt("identCity", 0), rubric = r.getInt("identCategory", 0), type = r.getInt("typeContent", 0);
        String search = r.get("search").toLowerCase();
        for (JSONObject item : list(data.getJSONArray("items"))) {
            JSONObject v = view(item);
            boolean company = item.getInt("type") == 1;
            String text = (v.optString("contentName") + " " + v.optString("companyName") + " " + v.optString("contentDescription")).toLowerCase();
            if ((city == 0 || v.getInt("identCity") == city) && (rubric == 0 || v.getInt("identCategory") == rubric)
                    && (type == 0 || company == (type == 1)) && text.contains(search))
                found.add(v);
        }
        Comparator<JSONObject> newest = Comparator.comparing(v -> v.optString("date"));
        found.sort(popular ? Comparator.<JSONObject>comparingInt(v -> v.optInt("like")).thenComparing(newest).reversed() : newest.reversed());
        return found;
    }

    static JSONArray page(List<JSONObject> items, int page, int size) {
        JSONArray answer = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < items.size() && i < page * size; i++)
            answer.put(items.get(i));
        return answer;
    }

    /** json_content_list: one item by companyId/actionId, a company's actions, a user's companies, or a page. */
    Object contents(ApiServer.Request r) throws Exception {
        if (r.has("companyId") || r.has("actionId")) {
            JSONObject item = r.has("actionId") ? item("action", r.getInt("actionId", 0)) : item("company", r.getInt("companyId", 0));
            return item == null ? new JSONObject() : view(item);
        }
        JSONArray answer = new JSONArray();
        if (r.has("companyIdent") || r.has("userIdent")) {
            for (JSONObject item : list(data.getJSONArray("items")))
                if (r.has("companyIdent") ? item.optInt("identCompany") == r.getInt("companyIdent", 0)
                        : item.getInt("type") == 1 && item.getInt("identUser") == r.getInt("userIdent", 0))
                    answer.put(view(item));
            return answer;
        }
        int page = r.getInt("pageNumber", 1), city = r.getInt("identCity", 0);
        if (page == 1 && r.get("adv").equals("1") && city > 0)
            for (JSONObject banner : list(data.getJSONArray("banners")))
                if (banner.getInt("identCity") == city)
                    answer.put(view(banner));
        JSONArray items = page(filtered(r, r.get("popular").equals("1")), page, PAGE);
        for (int i = 0; i < items.length(); i++)
            answer.put(items.get(i));
        return answer;
    }

    /** json_content_list_map: the filtered items that have places, page by page until []. */
    Object map(ApiServer.Request r) throws Exception {
        List<JSONObject> placed = new ArrayList<>();
        for (JSONObject v : filtered(r, false))
            if (v.getJSONArray("places").length() > 0)
                placed.add(v);
        return page(placed, r.getInt("pageNumber", 1), MAP_PAGE);
    }

    /** json_content_image: the gallery after the list thumbnail (typeContent 1 company, 2 and 3 action). */
    Object images(ApiServer.Request r) throws Exception {
        JSONObject item = item(r.getInt("typeContent", 0) == 1 ? "company" : "action", r.getInt("identContent", 0));
        JSONArray answer = new JSONArray();
        for (int i = 1; item != null && i < item.getJSONArray("images").length(); i++)
            answer.put(item.getJSONArray("images").get(i));
        return answer;
    }

    /** get_page: the HTML page of identPage (and identContact), in windows-1251. */
    Object webPage(ApiServer.Request r) throws Exception {
        String key = r.get("identPage") + (r.get("identContact").isEmpty() ? "" : "/" + r.get("identContact"));
        String html = data.getJSONObject("pages").optString(key, "<html><head><meta charset=\"windows-1251\"></head><body><p>Страница не найдена</p></body></html>");
        return ApiServer.windows1251(html);
    }

    /** device_token_edit_android: registers the device's FCM token for a city; notifications start on. */
    Object device(ApiServer.Request r) throws Exception {
        if (r.get("fcm").isEmpty() || r.getInt("identCity", 0) <= 0)
            return ApiServer.result("Не указан токен или город");
        JSONObject device = data.getJSONObject("devices").optJSONObject(r.get("fcm"));
        String notify = device == null ? "Y" : device.getString("notify");
        data.getJSONObject("devices").put(r.get("fcm"), new JSONObject().put("identCity", r.getInt("identCity", 0)).put("notify", notify));
        return ApiServer.result(null);
    }

    /** json_statistic_push_notification_custom: counts an opening of the push of that ident. */
    Object pushStat(ApiServer.Request r) throws Exception {
        for (JSONObject push : list(data.getJSONArray("pushes")))
            if (push.getInt("ident") == r.getInt("ident", 0)) {
                push.put("opens", push.getInt("opens") + 1);
                return ApiServer.result(null);
            }
        return ApiServer.result("Рассылка не найдена");
    }

    /** json_like_content: toggles this device's like of the item. */
    Object like(ApiServer.Request r) throws Exception {
        JSONObject item = item(r.get("typeContent"), r.getInt("contentId", 0));
        if (item == null || !r.get("typeContent").matches("company|action") || r.get("deviceId").isEmpty())
            return ApiServer.result("Материал не найден");
        JSONArray likes = likes(item);
        for (int i = 0; i < likes.length(); i++)
            if (likes.getString(i).equals(r.get("deviceId"))) {
                likes.remove(i);
                return ApiServer.result(null);
            }
        likes.put(r.get("deviceId"));
        return ApiServer.result(null);
    }

    /** json_edit_company_favorite / json_edit_action_favorite: adds or removes the item in the user's favourites. */
    Object favorite(ApiServer.Request r, String kind) throws Exception {
        JSONObject user = api.userByToken(r.get("tocken"));
        int ident = r.getInt(kind + "Id", 0);
        if (user == null)
            return ApiServer.result("Требуется авторизация");
        if (item(kind, ident) == null || !r.get("mode").matches("add|remove"))
            return ApiServer.result("Неверный запрос");
        JSONArray favorites = user.getJSONArray(kind.equals("company") ? "favoriteCompany" : "favoriteAction"), kept = new JSONArray();
        for (int i = 0; i < favorites.length(); i++)
            if (favorites.getInt(i) != ident)
                kept.put(favorites.getInt(i));
        if (r.get("mode").equals("add"))
            kept.put(ident);
        user.put(kind.equals("company") ? "favoriteCompany" : "favoriteAction", kept);
        return ApiServer.result(null);
    }

    /** json_favorits: the companies of companyIds[] then the actions of actionIds[], page by page. */
    Object favorits(ApiServer.Request r) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String kind : new String[]{"company", "action"})
            for (String ident : r.all(kind + "Ids[]")) {
                JSONObject item = item(kind, Integer.parseInt(ident));
                if (item != null)
                    found.add(view(item));
            }
        return page(found, r.getInt("pageNumber", 1), FAVORITS_PAGE);
    }

    /** The company's rating, review count and reviews, newest first. */
    JSONObject reviews(int companyIdent) throws Exception {
        JSONObject company = item("company", companyIdent);
        JSONArray result = new JSONArray();
        int sum = 0;
        for (JSONObject review : reviewsOf(companyIdent)) {
            sum += review.getInt("rating");
            result.put(new JSONObject(review.toString()).put("companyName", company.getString("contentName")));
        }
        return new JSONObject().put("totalRating", result.length() == 0 ? 0 : Math.round((float) sum / result.length()))
                .put("countReview", result.length()).put("result", result);
    }

    /**
     * json_review_company: a signed-in user's review (text and a rating 1-5) is added, or with
     * reviewIdent the user's own review is changed; the answer is the company's refreshed reviews.
     */
    Object review(ApiServer.Request r) throws Exception {
        JSONObject user = api.userByToken(r.get("tocken"));
        int companyIdent = r.getInt("companyIdent", 0), rating = r.getInt("rating", 0);
        if (item("company", companyIdent) == null)
            return ApiServer.result("Компания не найдена");
        if (user == null || r.get("text").isEmpty() || rating < 1 || rating > 5)
            return reviews(companyIdent);
        JSONArray all = data.getJSONArray("reviews");
        JSONObject review = null;
        int next = 1;
        for (JSONObject other : list(all)) {
            next = Math.max(next, other.getInt("id") + 1);
            if (r.has("reviewIdent") && other.getInt("id") == r.getInt("reviewIdent", 0) && other.getInt("userId") == user.getInt("id"))
                review = other;
        }
        if (review == null && r.has("reviewIdent"))
            return reviews(companyIdent);
        if (review == null)
            all.put(review = new JSONObject().put("id", next).put("companyId", companyIdent).put("userId", user.getInt("id"))
                    .put("date", new SimpleDateFormat("dd.MM.yyyy").format(new Date())));
        review.put("rating", rating).put("text", r.get("text")).put("userName", r.get("name").isEmpty() ? user.getString("name") : r.get("name"));
        return reviews(companyIdent);
    }

    /** Checks the token and the company, then the required fields in order; null when all are there. */
    String check(ApiServer.Request r, String... required) throws Exception {
        if (api.userByToken(r.get("tocken")) == null)
            return "Требуется авторизация";
        if (item("company", r.getInt("companyIdent", 0)) == null)
            return "Компания не найдена";
        for (int i = 0; i < required.length; i += 2)
            if (r.get(required[i]).trim().isEmpty())
                return required[i + 1];
        return null;
    }

    /** Keeps the form's fields under the list's key and answers yes. */
    JSONObject keep(String key, ApiServer.Request r, String... fields) throws Exception {
        JSONObject kept = new JSONObject();
        for (String field : fields)
            kept.put(field, r.get(field));
        data.getJSONArray(key).put(kept);
        return ApiServer.result(null);
    }

    /** json_not_sale_company: a complaint needs the card number and the explanation. */
    Object notSale(ApiServer.Request r) throws Exception {
        String error = check(r, "numCard", "Укажите номер карты", "explanations", "Опишите, что произошло");
        return error != null ? ApiServer.result(error)
                : keep("complaints", r, "companyIdent", "tocken", "numCard", "name", "lastName", "email", "address", "explanations");
    }

    /** json_write_company: a letter needs an email and a text. */
    Object write(ApiServer.Request r) throws Exception {
        String error = check(r, "email", "Укажите email", "text", "Напишите текст письма");
        return error != null ? ApiServer.result(error) : keep("letters", r, "companyIdent", "tocken", "theme", "email", "text");
    }

    /** json_review_app: anyone may send it; the text is required. */
    Object reviewApp(ApiServer.Request r) throws Exception {
        return r.get("text").trim().isEmpty() ? ApiServer.result("Напишите отзыв") : keep("appReviews", r, "name", "text", "os");
    }

    /** json_notification_check: whether the registered device gets notifications. */
    Object notificationCheck(ApiServer.Request r) throws Exception {
        JSONObject device = data.getJSONObject("devices").optJSONObject(r.get("fcm"));
        if (device == null)
            return ApiServer.result("Устройство не зарегистрировано");
        return ApiServer.result(null).put("check", device.getString("notify").equals("Y") ? 1 : 0);
    }

    /** json_notification_edit: turns the registered device's notifications on (Y) or off (N). */
    Object notificationEdit(ApiServer.Request r) throws Exception {
        JSONObject device = data.getJSONObject("devices").optJSONObject(r.get("fcm"));
        if (device == null || !r.get("value").matches("Y|N"))
            return ApiServer.result("Устройство не зарегистрировано");
        device.put("notify", r.get("value"));
        return ApiServer.result(null);
    }

    /**
     * api/ratailers: the retailers of a country (0: the first country) and category (a parent
     * takes in its children), whose title holds the search text, page by page.
     */
    Object retailers(ApiServer.Request r) throws Exception {
        int country = r.getInt("country", 0), cat = r.getInt("cat", 0);
        if (country == 0)
            country = api.data.getJSONArray("countries").getJSONObject(0).getInt("ident");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject retailer : list(data.getJSONArray("retailers"))) {
            int parent = 0;
            for (JSONObject category : list(data.getJSONArray("partnerCategories")))
                if (category.getInt("ident") == retailer.getInt("cat"))
                    parent = category.getInt("identParent");
            if (retailer.getInt("country") == country && (cat == 0 || retailer.getInt("cat") == cat || parent == cat)
                    && retailer.getString("title").toLowerCase().contains(r.get("search").toLowerCase()))
                found.add(retailer);
        }
        return page(found, r.getInt("page", 1), RETAILERS_PAGE);
    }
}
