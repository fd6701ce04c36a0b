/*
 * Plain holder of public fields, an int country and seven strings for type, term, prices and
 * description, with no logic.
 */
package com.milelia.radugaskidok.models;

public class BuyCardModel {

    public int country;
    public String type;
    public String term;
    public String priceText;
    public String priceTotal;
    public String price;
    public String priceRu;
    public String description;
}
