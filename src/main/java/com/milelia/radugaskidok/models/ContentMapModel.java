package com.milelia.radugaskidok.models;

/**
 * Holds a subset of the ContentModel fields, with a single address, phone and work mode where
 * ContentModel keeps lists.
 */
public class ContentMapModel {

    public Types.ContentType type;    // тип контента
    public String contentName;      // название контента
    public int ident;               // id
    public String address;          // адрес контента
    public String phone;            // телефон контента
    public String workMode;         // режим работы контента
    public String saleClassic;       // Классическая скидка
    public String saleVip;           // Вип скидка
    public String json;              // JSON строка с телом компании миди версией
    public int priceCurrent;         // Текущая цена
    public int priceOld;             // Цена до не действующая
    public String curency;           // Валюта товаров внутри приложения

}
