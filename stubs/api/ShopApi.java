/*
 * Part of the stand-in for the app's server (see ApiServer): the endpoints of Part D: shop catalogue, products, filters, product reviews.
 */
package api;

class ShopApi {
    static void register(ApiServer api) {
    }
}
