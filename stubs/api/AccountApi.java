/*
 * Part of the stand-in for the app's server (see ApiServer): the endpoints of Part C: sign-in, registration, profile, cards, barcodes, card checks, cashback balance.
 */
package api;

class AccountApi {
    static void register(ApiServer api) {
    }
}
