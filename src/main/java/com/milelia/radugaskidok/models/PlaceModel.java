/*
 * Plain holder for a place label with latitude and longitude.
 */
package com.milelia.radugaskidok.models;

public class PlaceModel {
    public String place;
    public double lat;
    public double lng;
}
