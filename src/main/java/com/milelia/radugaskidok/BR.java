/*
 * Fixed integer ids for the bindable property names. InnerBrLookup in DataBinderMapperImpl maps
 * the same ids back to these names, so both lists must change together.
 */
package com.milelia.radugaskidok;

public class BR {
  /**
   * Id 0 is the catch-all entry and sits before the named properties.
   */
  public static final int _all = 0;

  public static final int address = 1;

  public static final int card = 2;

  public static final int contactEmail = 3;

  public static final int contactLastName = 4;

  public static final int contactName = 5;

  public static final int contactPhone = 6;

  public static final int count = 7;

  public static final int delay = 8;

  public static final int isAuth = 9;

  public static final int isContact = 10;

  public static final int isSale = 11;

  public static final int order = 12;

  public static final int product = 13;

  public static final int rating = 14;

  public static final int review = 15;
}
