/*
 * Part of the stand-in for the app's server (see ApiServer): the endpoints of Part A and B: contents, cities, rubrics, pages, favourites, reviews, notifications, push, cashback partner.
 */
package api;

class ContentApi {
    static void register(ApiServer api) {
    }
}
