/*
 * Holds the app's enums together with static converters between some of them and integer codes.
 */
package com.milelia.radugaskidok.models;

public class Types {

    public enum HTTPConnectType {
        JSON,
        Web,
        Request
    }

    public enum UserType {
        Card,
        Company
    }

    public enum ContentType {
        Company,
        Action,
        ActionHoliday,
        Banner
    }

    /**
     * Maps Company to 1, Action to 2, ActionHoliday to 3 and Banner to 4, and a null type also
     * falls through to 1. The codes are written out rather than taken from ordinal(), so
     * reordering the enum constants does not change them.
     */
    public static int getIntContentType(ContentType type){
        int i = 1;
        if (type == ContentType.Action)
            i = 2;
        else if (type == ContentType.ActionHoliday)
            i = 3;
        else if (type == ContentType.Banner)
            i = 4;
        return i;
    }

    /**
     * Reverses getIntContentType, so 3 gives ActionHoliday, which maps back to 3. Any code outside
     * 1 to 4, such as 0, yields Company.
     */
    public static ContentType getContentTypeForInt(int type){
        ContentType contentType = ContentType.Company;
        if (type == 1)
            contentType = ContentType.Company;
        else if (type == 2)
            contentType = ContentType.Action;
        else if (type == 3)
            contentType = ContentType.ActionHoliday;
        else if (type == 4)
            contentType = ContentType.Banner;
        return contentType;
    }

    /**
     * Only 1 gives Company; 0, 2 or any other value gives Card.
     */
    public static UserType getUserTypeForInt(int type){
        UserType userType = UserType.Card;
        if (type == 1)
            userType = UserType.Company;
        return userType;
    }

    /**
     * 1 gives NoActivate, 2 gives Use, and every other value, including 0 and negative numbers,
     * gives NotExist.
     */
    public static CardCheckType getCardCheckTypeForInt(int type){
        CardCheckType checkType = CardCheckType.NotExist;
        if (type == 1)
            checkType = CardCheckType.NoActivate;
        else if (type == 2)
            checkType = CardCheckType.Use;
        return checkType;
    }

    public enum CardCheckType {
        NotExist,
        NoActivate,
        Use
    }

    public enum MainPageType {
        Contents,
        Shops
    }

    public enum NavBarButtonType {
        Back,
        Menu,
        MenuMark,
        Map,
        Basket,
        BasketMark,
        ShopFilter,
        Delete
    }

    public enum ReviewsMenuTop {
        Product,
        Company
    }

    public enum ChatsMenuTop {
        Product,
        Company
    }


    public enum SideMenuType {
        Bold,
        Default,
        Section
    }

    public enum ShopFilterType {
        Range,
        ListMany,
        ListOne,
        Rating
    }

    /**
     * Codes start at 1, so they differ from the enum ordinals: Range is ordinal 0 but code 1. An
     * unknown code falls back to ListMany, the same result as code 2.
     */
    public static ShopFilterType getShopFilterTypeForInt(int type){
        ShopFilterType filterType = ShopFilterType.ListMany;
        if (type == 1)
            filterType = ShopFilterType.Range;
        else if (type == 2)
            filterType = ShopFilterType.ListMany;
        else if (type == 3)
            filterType = ShopFilterType.ListOne;
        else if (type == 4)
            filterType = ShopFilterType.Rating;
        return filterType;
    }

    public enum SideMenuItem {
        None,
        City,
        User,
        MyStatus,
        MyCard,
        Notification,
        Messages,
        Help,
        ReviewApp,
        HowUseCard,
        OrderCard,
        Contacts,
        ContentsCategory,
        Favorits,
        ContentsReview,
        ShopCategory,
        ShopBasket,
        ShopOrders,
        ShopAddress,
        ShopReview,
        ShopDelay,
        CheckCard,
        MyCompany,
        Cashback,
        CashbackShops,
        CashbackGet,
        CashbackHist,
        CashbackRef,
        CashbackHelp
    }
}
