/*
 * Part of the stand-in for the app's server (see ApiServer): the endpoints of Part C: sign-in,
 * registration, passwords, profile, cards, card checks, barcodes, card orders, and the cashback
 * partner's balance. Users are the data's "users"; the rest is kept in its "account" object: card
 * numbers not yet activated, promo codes, the online card's number prefix and length, the
 * companies that issue barcodes, card orders and cashback balances. Card terms are dates
 * (dd.MM.yyyy); a term before today goes out as "срок истек". No request here marks a card paid:
 * a card is bought on the payment service's own page.
 */
package api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.Collator;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

class AccountApi {
    static final String EXPIRED = "срок истек";
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    /** The salt the app appends to the user id for the cashback secret (BaseActivity.getHash). */
    static final String SALT = "SECRET_SALT_PLACEHOLDER";
    static final String NO_USER = "Пользователь не найден. Войдите в аккаунт заново";

    static void register(ApiServer api) {
        JSONObject account = api.data.optJSONObject("account");
        JSONArray users = api.data.optJSONArray("users");

        api.on("mobile_api/json_auth", r -> {
            JSONObject user = byKey(users, "email", r.get("email"));
            if (user == null || r.get("password").isEmpty() || !r.get("password").equals(user.getString("password")))
                return ApiServer.result("Неверно введен логин или пароль");
            return ApiServer.result(null).put("user", view(user));
        });

        api.on("mobile_api/json_registration", r -> {
            if (r.get("name").isEmpty() || r.get("email").isEmpty() || r.get("password").isEmpty()
                    || r.get("confirmPassword").isEmpty())
                return ApiServer.result("Заполните обязательные поля: имя, email, пароль и его подтверждение");
            if (!r.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                return ApiServer.result("Неверный email");
            if (!r.get("password").equals(r.get("confirmPassword")))
                return ApiServer.result("Пароли не совпадают");
            if (!r.get("agreement").equals("Y"))
                return ApiServer.result("Примите соглашение, правила и согласие на обработку персональных данных");
            if (byKey(users, "email", r.get("email")) != null)
                return ApiServer.result("Пользователь с таким email уже зарегистрирован");
            if (!r.get("login").isEmpty() && byKey(users, "login", r.get("login")) != null)
                return ApiServer.result("Этот логин уже занят");
            int id = 0;
            for (int i = 0; i < users.length(); i++)
                id = Math.max(id, users.getJSONObject(i).getInt("id"));
            JSONObject user = new JSONObject().put("id", id + 1).put("type", 2)
                    .put("name", r.get("name")).put("lastName", r.get("lastName")).put("login", r.get("login"))
                    .put("email", r.get("email").trim()).put("password", r.get("password"))
                    .put("phone", r.get("phone")).put("dateBirth", r.get("dateR"))
                    .put("gender", gender(r.get("gender"))).put("tocken", "token-" + UUID.randomUUID())
                    .put("city", r.get("city")).put("notif", r.get("notif")).put("barcodes", new JSONObject())
                    .put("favoriteCompany", new JSONArray()).put("favoriteAction", new JSONArray());
            for (String key : new String[] {"numberCard", "statusCard", "termCard", "numberVipCard", "termVipCard",
                    "numberClassicCard", "termClassicCard", "imgClassic", "imgVip"})
                user.put(key, "");
            users.put(user.put("availCard", 0));
            return ApiServer.result(null).put("msg", "").put("user", view(user));
        });

        api.on("mobile_api/json_recovery_password", r -> {
            if (r.get("email").isEmpty())
                return new JSONObject().put("result", "no").put("mes", "Укажите email");
            JSONObject user = byKey(users, "email", r.get("email"));
            if (user == null)
                return new JSONObject().put("result", "no").put("mes", "Пользователь с email " + r.get("email") + " не найден");
            return new JSONObject().put("result", "yes")
                    .put("mes", "Ссылка для смены пароля отправлена на " + user.getString("email"));
        });

        api.on("mobile_api/json_reset_password", r -> {
            JSONObject user = api.userByToken(r.get("tocken"));
            if (user == null)
                return ApiServer.result(NO_USER);
            if (!r.get("passwordOld").equals(user.getString("password")))
                return ApiServer.result("Неверно указан текущий пароль");
            if (r.get("passwordNew").isEmpty())
                return ApiServer.result("Укажите новый пароль");
            if (!r.get("passwordNew").equals(r.get("passwordNewConfirm")))
                return ApiServer.result("Новые пароли не совпадают");
            user.put("password", r.get("passwordNew"));
            return ApiServer.result(null);
        });

        api.on("mobile_api/json_user_edit", r -> {
            JSONObject user = api.userByToken(r.get("tocken"));
            if (user == null)
                return ApiServer.result(NO_USER);
            for (String key : new String[] {"name", "lastName", "phone", "dateBirth", "city"})
                if (r.has(key))
                    user.put(key, r.get(key));
            if (r.has("gender"))
                user.put("gender", gender(r.get("gender")));
            return ApiServer.result(null);
        });

        api.on("mobile_api/json_user_data", r -> {
            JSONObject user = api.userByToken(r.get("tocken"));
            return user == null ? ApiServer.result(NO_USER) : new JSONObject().put("user", view(user));
        });

        api.on("mobile_api/json_user_cards", r -> {
            JSONObject user = api.userByToken(r.get("tocken"));
            return user == null ? ApiServer.result(NO_USER) : ApiServer.result(null).put("cards", cards(user));
        });

        api.on("mobile_api/json_registration_free_online_card", r -> {
            JSONObject user = api.userByToken(r.get("tocken"));
            if (user == null)
                return ApiServer.result(NO_USER);
            if (!user.getString("numberClassicCard").isEmpty())
                return ApiServer.result("Бесплатная онлайн карта уже была оформлена. Вы можете купить карту CLASSIC");
            JSONArray devices = account.getJSONArray("freeCardDevices");
            if (r.get("deviceId").isEmpty() || contains(devices, r.get("deviceId")))
                return ApiServer.result("На этом устройстве уже оформлена бесплатная онлайн карта. Вы можете купить карту CLASSIC");
            devices.put(r.get("deviceId"));
            JSONObject online = account.getJSONObject("onlineCard");
            String number = online.getString("prefix") + String.format("%05d", user.getInt("id"));
            String term = LocalDate.now().plusDays(online.getInt("days")).format(DATE);
            user.put("numberClassicCard", number).put("termClassicCard", term)
                    .put("numberCard", number).put("termCard", term).put("statusCard", "CLASSIC");
            return ApiServer.result(null).put("msg", "").put("user", view(user));
        });

        api.on("mobile_api/json_check_card", r -> {
            JSONObject user = api.userByToken(r.get("tocken"));
            if (user == null)
                return ApiServer.result(NO_USER);
            String kind = r.get("type").equals("VIP") ? "Vip" : r.get("type").equals("CLASSIC") ? "Classic" : null;
            if (kind == null || user.getString("number" + kind + "Card").isEmpty()
                    || term(user.getString("term" + kind + "Card")).equals(EXPIRED))
                return ApiServer.result("Срок действия карты истек");
            return ApiServer.result(null);
        });

        api.on("mobile_api/json_activate_card", r -> {
            JSONObject user = api.userByToken(r.get("tocken"));
            if (user == null)
                return ApiServer.result(NO_USER);
            String number = r.get("numCard").replaceAll("\\s", "");
            if (holder(users, number) != null)
                return ApiServer.result("Карта с номером " + number + " уже активирована");
            if (!activate(account, user, number))
                return ApiServer.result("Карта с номером " + number + " не найдена");
            return ApiServer.result(null).put("msg", "").put("cards", cards(user));
        });

        api.on("mobile_api/json_promocode_card", r -> {
            JSONObject user = api.userByToken(r.get("tocken"));
            if (user == null)
                return ApiServer.result(NO_USER);
            JSONObject promo = byKey(account.getJSONArray("promocodes"), "code", r.get("promocode"));
            if (promo == null)
                return ApiServer.result("Промокод не найден");
            if (promo.has("number")) {
                if (!activate(account, user, promo.getString("number")))
                    return ApiServer.result("Промокод уже использован");
            } else {
                return ApiServer.result(null).put("msg", "").put("cards", cards(user)).put("promo", new JSONObject()
                        .put("cost", promo.getInt("cost")).put("term", promo.getInt("term"))
                        .put("card", promo.getString("card")).put("promo", promo.getLong("promo")));
            }
            return ApiServer.result(null).put("msg", "").put("cards", cards(user));
        });

        api.on("mobile_api/json_user_barcodes", r -> {
            JSONObject user = api.userByToken(r.get("tocken"));
            return user == null ? ApiServer.result(NO_USER)
                    : ApiServer.result(null).put("barcodes", user.getJSONObject("barcodes"));
        });

        api.on("mobile_api/json_barcode_company_list", r -> {
            List<JSONObject> companies = new ArrayList<>();
            JSONArray all = account.getJSONArray("barcodeCompanies");
            for (int i = 0; i < all.length(); i++)
                if (contains(all.getJSONObject(i).getJSONArray("cities"), r.get("identCity")))
                    companies.add(all.getJSONObject(i));
            Collator collator = Collator.getInstance(new Locale("ru"));
            companies.sort((a, b) -> collator.compare(a.optString("name"), b.optString("name")));
            JSONArray rows = new JSONArray();
            String letter = "";
            for (JSONObject company : companies) {
                String first = company.getString("name").substring(0, 1).toUpperCase(Locale.ROOT);
                if (!first.equals(letter))
                    rows.put(new JSONObject().put("name", first).put("companyIdent", 0).put("logo", "").put("isSection", 1));
                letter = first;
                rows.put(new JSONObject().put("name", company.getString("name"))
                        .put("companyIdent", company.getInt("companyIdent")).put("logo", company.getString("logo"))
                        .put("isSection", 0));
            }
            return rows;
        });

        api.on("mobile_api/json_barcode_create", r -> {
            JSONObject user = api.userByToken(r.get("tocken"));
            if (user == null)
                return ApiServer.result(NO_USER);
            JSONObject company = byKey(account.getJSONArray("barcodeCompanies"), "companyIdent", r.get("companyIdent"));
            if (company == null)
                return ApiServer.result("Компания не найдена");
            JSONObject barcodes = user.getJSONObject("barcodes");
            if (!barcodes.has(r.get("companyIdent")))
                barcodes.put(r.get("companyIdent"), new JSONObject().put("type", company.getString("barcodeType"))
                        .put("code", code(company, user.getInt("id"))));
            return ApiServer.result(null).put("barcodes", barcodes);
        });

        api.on("mobile_api/order_card", r -> {
            if (r.get("userPhone").isEmpty() && r.get("userEmail").isEmpty())
                return ApiServer.result("Укажите телефон или email, чтобы с вами связались");
            JSONObject order = new JSONObject();
            for (String key : new String[] {"userName", "userEmail", "userPhone", "type", "city"})
                order.put(key, r.get(key));
            account.getJSONArray("cardOrders").put(order);
            return ApiServer.result(null);
        });

        api.on("mobile_api/json_check_card_info", r -> {
            String number = r.get("numCard").replaceAll("\\s", "");
            JSONObject info = new JSONObject().put("responsInt", 0);
            for (String key : new String[] {"status", "name", "city", "phone", "email", "term"})
                info.put(key, "");
            JSONObject user = holder(users, number);
            JSONObject free = number.isEmpty() ? null : byKey(account.getJSONArray("freeCards"), "number", number);
            if (user != null) {
                String kind = number.equals(user.getString("numberVipCard")) ? "Vip" : "Classic";
                info.put("responsInt", 2).put("status", kind.toUpperCase(Locale.ROOT))
                        .put("name", user.getString("name") + " " + user.getString("lastName"))
                        .put("city", user.getString("city")).put("phone", user.getString("phone"))
                        .put("email", user.getString("email")).put("term", term(user.getString("term" + kind + "Card")));
            } else if (free != null) {
                info.put("responsInt", 1).put("status", free.getString("type"));
            }
            return ApiServer.result(null).put("cardInfo", info);
        });

        api.on("api/user_rs_cashback", r -> {
            JSONObject user = byKey(users, "id", r.get("user_id_rs"));
            if (user == null || !md5(user.getInt("id") + SALT).equals(r.get("secret")))
                return ApiServer.result("Неверная подпись запроса");
            JSONObject balance = byKey(account.getJSONArray("cashback"), "userId", r.get("user_id_rs"));
            return new JSONObject().put("casback", balance == null ? "0.00" : balance.getString("balance"));
        });
    }

    /** The user as the app reads it: no password, terms in the past as "срок истек". */
    static JSONObject view(JSONObject user) throws Exception {
        JSONObject view = ApiServer.publicUser(user);
        for (String key : new String[] {"termCard", "termVipCard", "termClassicCard"})
            view.put(key, term(user.getString(key)));
        return view;
    }

    static JSONObject cards(JSONObject user) throws Exception {
        JSONObject cards = new JSONObject();
        for (String key : new String[] {"numberVipCard", "numberClassicCard", "imgClassic", "imgVip"})
            cards.put(key, user.getString(key));
        return cards.put("termVipCard", term(user.getString("termVipCard")))
                .put("termClassicCard", term(user.getString("termClassicCard")));
    }

    static String term(String date) {
        return !date.isEmpty() && LocalDate.parse(date, DATE).isBefore(LocalDate.now()) ? EXPIRED : date;
    }

    /** Gives the user the not yet activated card of that number; false when there is none. */
    static boolean activate(JSONObject account, JSONObject user, String number) throws Exception {
        JSONArray free = account.getJSONArray("freeCards");
        for (int i = 0; i < free.length(); i++) {
            JSONObject card = free.getJSONObject(i);
            if (card.getString("number").equals(number)) {
                String kind = card.getString("type").equals("VIP") ? "Vip" : "Classic";
                user.put("number" + kind + "Card", number).put("term" + kind + "Card", card.getString("term"));
                free.remove(i);
                return true;
            }
        }
        return false;
    }

    /** A code in the company's barcode format that names the user: EAN with its check digit. */
    static String code(JSONObject company, int userId) throws Exception {
        String prefix = company.getString("prefix"), type = company.getString("barcodeType");
        if (!type.startsWith("EAN"))
            return prefix + "-" + String.format("%07d", userId);
        String digits = prefix + String.format(type.equals("EAN8") ? "%05d" : "%010d", userId);
        int sum = 0;
        for (int i = 0; i < digits.length(); i++)
            sum += (digits.charAt(digits.length() - 1 - i) - '0') * (i % 2 == 0 ? 3 : 1);
        return digits + (10 - sum % 10) % 10;
    }

    static JSONObject holder(JSONArray users, String number) throws Exception {
        for (int i = 0; i < users.length() && !number.isEmpty(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (number.equals(user.getString("numberVipCard")) || number.equals(user.getString("numberClassicCard")))
                return user;
        }
        return null;
    }

    /** The first object whose key holds that value (compared as trimmed text, case ignored), or null. */
    static JSONObject byKey(JSONArray list, String key, String value) throws Exception {
        for (int i = 0; i < list.length() && !value.trim().isEmpty(); i++)
            if (list.getJSONObject(i).optString(key).equalsIgnoreCase(value.trim()))
                return list.getJSONObject(i);
        return null;
    }

    static boolean contains(JSONArray list, String value) throws Exception {
        for (int i = 0; i < list.length(); i++)
            if (list.get(i).toString().equals(value))
                return true;
        return false;
    }

    static String gender(String code) {
        return code.equals("F") ? "Женщина" : "Мужчина";
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
