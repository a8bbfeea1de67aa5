/*
 * Mirrors the shape of an address search reply: a status string, paging counts in Meta, a list of
 * matched addresses each with coordinates, a distance and named parts, and an error message.
 */
package com.jalvafen.sofaful.user.model;

import java.util.List;

/*
 geocoding 주소 검색 API 를 응답받을 객체
 */
public class GeocodingData {
    public String status;
    public Meta meta;
    public List<Addresses> addresses;
    public String errorMessage;

    public class Meta {
        public int totalCount;
        public int count;
        public int page;
    }

    public class Addresses {
        public String roadAddress;
        public String jibunAddress;
        public String englishAddress;
        /**
         * Coordinates are kept as the strings received; callers must parse them into numbers
         * themselves.
         */
        public String x;
        public String y;
        public int distance;
        public List<AddressElements> addressElements;

        public String getX() {
            return x;
        }

        public String getY() {
            return y;
        }
    }

    public class AddressElements {
        public List<String> types;
        public String longName;
        public String shortName;
        public String code;
    }

}
