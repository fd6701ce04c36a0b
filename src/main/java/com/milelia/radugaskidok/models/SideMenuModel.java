/*
 * Builds the side menu's rows, in display order, for the current user. The city and user rows
 * always come first. One of three blocks follows, chosen by whether the user is signed in and, if
 * so, whether the user type is Card or Company. A shop section comes last, and company users do
 * not get it. Rows whose parent is Help start with hide set, and the list holds 26 rows for a
 * signed-in card user, 10 for a company user and 14 for a guest.
 */
package com.milelia.radugaskidok.models;

import com.milelia.radugaskidok.R;

import java.util.ArrayList;

public class SideMenuModel {
    /**
     * Color resource id, set only on section rows and 0 everywhere else.
     */
    public int bgColor;
    public String name;
    /**
     * Resource id from R.mipmap, set only on the rows that carry a counter and 0 otherwise.
     */
    public int icon;
    /**
     * Extra text for a row; here it is set only on the cashback section, which holds the total
     * passed in.
     */
    public String value;
    /**
     * Counter for the row, set to 0 on the messages, orders and basket rows.
     */
    public int count;
    /**
     * Status label of the user row: "Vip" or "Classic" for a signed-in card user, and null
     * otherwise.
     */
    public String status;
    public Types.SideMenuType type;
    public Types.SideMenuItem menuItem;
    /**
     * getModels never sets this, so every row it builds starts false.
     */
    public boolean expand;
    /**
     * True only for a signed-in card user whose isVip is false.
     */
    public boolean isUpStatus;
    /**
     * Parent item for nested rows. Every row built here with a parent is also created with hide
     * set to true.
     */
    public Types.SideMenuItem parent;
    public boolean hide;

    /**
     * authorized is a boxed Boolean that is unboxed at its first test, so a null value throws
     * NullPointerException. numCard labels the card row for both card users and guests. total is
     * shown only in the cashback section, and isVip affects only the user row.
     */
    public static ArrayList<SideMenuModel> getModels(String city, String name, Boolean authorized, String numCard, Types.UserType userType, String total, boolean isVip){
        ArrayList<SideMenuModel> models = new ArrayList<>();
        SideMenuModel model;

        model = new SideMenuModel();
        model.name = city;
        model.type = Types.SideMenuType.Bold;
        model.menuItem = Types.SideMenuItem.City;
        models.add(model);

        // The user row is added for everyone, but its status fields are filled only for a
        // signed-in card user. isVip true gives status "Vip" with isUpStatus false; isVip false
        // gives "Classic" with isUpStatus true. Guests and company users keep a null status.
        model = new SideMenuModel();
        model.name = name;
        if (authorized) {
            if (userType == Types.UserType.Card) {
                model.status = isVip ? "Vip" : "Classic";
                model.isUpStatus = !isVip;
            }
        }
        model.type = Types.SideMenuType.Bold;
        model.menuItem = Types.SideMenuItem.User;
        models.add(model);

        // Signed-in card users get 17 rows here: card, notifications, messages, help with four
        // hidden children, the partners section with two rows, and the cashback section with five
        // rows.
        if (authorized) {
            if (userType == Types.UserType.Card) {
                model = new SideMenuModel();
                model.name = numCard;
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.MyCard;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Оповещения";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.Notification;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Сообщения";
                model.icon = R.mipmap.ic_menu_mail;
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.Messages;
                model.count = 0;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Помощь";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.Help;
                models.add(model);

                // The rows with parent Help directly follow the help row, so each child sits after
                // its parent in the list.
                model = new SideMenuModel();
                model.name = "Отзыв о приложении";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.ReviewApp;
                model.parent = Types.SideMenuItem.Help;
                model.hide = true;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Вопросы — ответы";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.HowUseCard;
                model.parent = Types.SideMenuItem.Help;
                model.hide = true;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Заказать карту";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.OrderCard;
                model.parent = Types.SideMenuItem.Help;
                model.hide = true;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Контакты";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.Contacts;
                model.parent = Types.SideMenuItem.Help;
                model.hide = true;
                models.add(model);

                // This section header carries menuItem None instead of an item of its own.
                model = new SideMenuModel();
                model.name = "Партнеры";
                model.type = Types.SideMenuType.Section;
                model.bgColor = R.color.side_menu_bg_card;
                model.menuItem = Types.SideMenuItem.None;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Избранные компании";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.Favorits;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Мои отзывы";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.ContentsReview;
                models.add(model);

                // Unlike the partners header, the cashback header has its own item and carries
                // total in value.
                model = new SideMenuModel();
                model.name = "Кэшбэк";
                model.type = Types.SideMenuType.Section;
                model.bgColor = R.color.side_menu_bg_card;
                model.menuItem = Types.SideMenuItem.Cashback;
                model.value = total;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Магазины";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.CashbackShops;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Вывести кэшбэк";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.CashbackGet;
                models.add(model);

                model = new SideMenuModel();
                model.name = "История заказов и выплат";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.CashbackHist;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Доход от друзей";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.CashbackRef;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Как это работает";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.CashbackHelp;
                models.add(model);
            }
            else {
                // Company users get eight rows: company, then orders and messages with zero
                // counters, card check, notifications, and help with two hidden children. Their
                // orders row is placed here because the shop section below is skipped for them.
                model = new SideMenuModel();
                model.name = "Моя компания";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.MyCompany;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Мои заказы";
                model.icon = R.mipmap.ic_menu_order;
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.ShopOrders;
                model.count = 0;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Сообщения";
                model.icon = R.mipmap.ic_menu_mail;
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.Messages;
                model.count = 0;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Проверить карту";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.CheckCard;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Оповещения";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.Notification;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Помощь";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.Help;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Вопросы — ответы";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.HowUseCard;
                model.parent = Types.SideMenuItem.Help;
                model.hide = true;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Контакты";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.Contacts;
                model.parent = Types.SideMenuItem.Help;
                model.hide = true;
                models.add(model);
            }
        }
        else {
            // Guests get this block whatever userType is: the card row, help with four hidden
            // children, and the partners section with only the favorites row, eight rows in all.
            model = new SideMenuModel();
            model.name = numCard;
            model.type = Types.SideMenuType.Default;
            model.menuItem = Types.SideMenuItem.MyCard;
            models.add(model);

            model = new SideMenuModel();
            model.name = "Помощь";
            model.type = Types.SideMenuType.Default;
            model.menuItem = Types.SideMenuItem.Help;
            models.add(model);

            model = new SideMenuModel();
            model.name = "Отзыв о приложении";
            model.type = Types.SideMenuType.Default;
            model.menuItem = Types.SideMenuItem.ReviewApp;
            model.parent = Types.SideMenuItem.Help;
            model.hide = true;
            models.add(model);

            model = new SideMenuModel();
            model.name = "Вопросы — ответы";
            model.type = Types.SideMenuType.Default;
            model.menuItem = Types.SideMenuItem.HowUseCard;
            model.parent = Types.SideMenuItem.Help;
            model.hide = true;
            models.add(model);

            model = new SideMenuModel();
            model.name = "Заказать карту";
            model.type = Types.SideMenuType.Default;
            model.menuItem = Types.SideMenuItem.OrderCard;
            model.parent = Types.SideMenuItem.Help;
            model.hide = true;
            models.add(model);

            model = new SideMenuModel();
            model.name = "Контакты";
            model.type = Types.SideMenuType.Default;
            model.menuItem = Types.SideMenuItem.Contacts;
            model.parent = Types.SideMenuItem.Help;
            model.hide = true;
            models.add(model);

            model = new SideMenuModel();
            model.name = "Партнеры";
            model.type = Types.SideMenuType.Section;
            model.bgColor = R.color.side_menu_bg_card;
            model.menuItem = Types.SideMenuItem.None;
            models.add(model);

            model = new SideMenuModel();
            model.name = "Избранные компании";
            model.type = Types.SideMenuType.Default;
            model.menuItem = Types.SideMenuItem.Favorits;
            models.add(model);
        }

        // Shop section, for guests and card users; its personal rows need a sign-in
        if (!authorized || userType == Types.UserType.Card) {
            // Guests see four rows here: header, categories, basket and postponed. A signed-in
            // card user also gets orders, delivery addresses and reviews before the postponed row,
            // seven rows in all.
            model = new SideMenuModel();
            model.name = "Покупки";
            model.type = Types.SideMenuType.Section;
            model.bgColor = R.color.side_menu_bg_help;
            model.menuItem = Types.SideMenuItem.None;
            models.add(model);

            model = new SideMenuModel();
            model.name = "Категории";
            model.type = Types.SideMenuType.Default;
            model.menuItem = Types.SideMenuItem.ShopCategory;
            models.add(model);

            // The basket counter starts at 0 like the other counters; getModels never fills in a
            // real count.
            model = new SideMenuModel();
            model.name = "Корзина";
            model.icon = R.mipmap.ic_menu_basket;
            model.type = Types.SideMenuType.Default;
            model.menuItem = Types.SideMenuItem.ShopBasket;
            model.count = 0;
            models.add(model);

            // Only guests and card users reach this test, because company users are excluded
            // above, so here it selects a signed-in card user.
            if (authorized) {
                model = new SideMenuModel();
                model.name = "Мои заказы";
                model.icon = R.mipmap.ic_menu_order;
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.ShopOrders;
                model.count = 0;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Адреса доставки";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.ShopAddress;
                models.add(model);

                model = new SideMenuModel();
                model.name = "Мои отзывы";
                model.type = Types.SideMenuType.Default;
                model.menuItem = Types.SideMenuItem.ShopReview;
                models.add(model);
            }

            model = new SideMenuModel();
            model.name = "Отложенные";
            model.type = Types.SideMenuType.Default;
            model.menuItem = Types.SideMenuItem.ShopDelay;
            models.add(model);
        }

        // Each call builds a new list.
        return  models;
    }
}
