/*
 * Carries five double factors for one match (division, unit price, distance, service and option),
 * plus an address, x and y coordinates and an int key.
 */
package com.jalvafen.sofaful.user.model;

/*
매칭 정보 담을 Object
 */
public class MatchingData {
    public double division;
    public double unit_price;
    public double distance;
    public double service;
    public double option;
    public String address;

    public double x;
    public double y;

    public int matching_key;

    public MatchingData() {
        division = 0;
        unit_price = 0;
        distance = 0;
        service = 0;
        option = 0;
        address = null;
        x = 0;
        y = 0;
        matching_key = 0;

    }

    /**
     * Sets only the five factors and the address; x, y and matching_key keep Java's default of 0,
     * the same values the no-argument constructor assigns explicitly.
     */
    public MatchingData(double division,
                        double unit_price,
                        double distance,
                        double service,
                        double option,
                        String address) {
        this.division = division;
        this.unit_price = unit_price;
        this.distance = distance;
        this.service = service;
        this.option = option;
        this.address = address;
    }
}
