/*
 * Part of the stand-in for the app's server (see ApiServer): the endpoints of Part E: addresses, orders, own reviews, chats.
 */
package api;

class OrderApi {
    static void register(ApiServer api) {
    }
}
