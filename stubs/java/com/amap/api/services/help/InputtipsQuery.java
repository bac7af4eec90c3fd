/*
 * Stand-in for the AMap search SDK's InputtipsQuery: typed text to complete, within a city.
 */
package com.amap.api.services.help;

public class InputtipsQuery {

    private final String mKeyword;
    private final String mCity;

    public InputtipsQuery(String keyword, String city) {
        mKeyword = keyword;
        mCity = city;
    }
}
