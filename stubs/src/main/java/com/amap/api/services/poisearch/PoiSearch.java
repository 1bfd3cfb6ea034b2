/*
 * AMap search stand-in: the served AMap search jar needs AMap's servers, so POI searches run on
 * the backend stand-in (stubs.standin.StandinHttp). searchPOI answers on the calling thread,
 * searchPOIAsyn in the background with the listener called on the main thread (rCode 1000 =
 * success, 1804 = the backend could not be reached).
 *
 * Backend endpoint (form fields -> JSON reply):
 *   POST /standin/poi/search (keyword, city, lat, lng, radius, page, size)
 *        keyword may be empty (everything near the point); city may be empty; lat, lng and
 *        radius (metres) are empty without a search bound; page counts from 1 (0 is taken as 1),
 *        size is the page size.
 *        -> {"pageCount": 3,
 *            "pois": [{"id": "p1", "title": "...", "snippet": "address", "latitude": 39.9,
 *                      "longitude": 116.4, "province": "...", "cityName": "...", "adName": "...", "adCode": "110101",
 *                      "cityCode": "010", "typeDes": "...", "tel": "...", "distance": 120}, ...]}
 *        distance is in metres from lat/lng (-1 without a bound); with a bound, only POIs within
 *        radius come back, nearest first.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import stubs.standin.StandinHttp;

public class PoiSearch {
    private Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setQuery(Query query) {
        mQuery = query;
    }

    public Query getQuery() {
        return mQuery;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public SearchBound getBound() {
        return mBound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public PoiResult searchPOI() throws AMapException {
        if (mQuery == null) {
            throw new AMapException("no query", AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
        LatLonPoint center = mBound == null ? null : mBound.getCenter();
        JsonObject reply;
        try {
            reply = StandinHttp.post("/standin/poi/search",
                    "keyword", mQuery.getQueryString(),
                    "city", mQuery.getCity(),
                    "lat", center == null ? "" : String.valueOf(center.getLatitude()),
                    "lng", center == null ? "" : String.valueOf(center.getLongitude()),
                    "radius", mBound == null ? "" : String.valueOf(mBound.getRange()),
                    "page", String.valueOf(Math.max(1, mQuery.getPageNum())),
                    "size", String.valueOf(mQuery.getPageSize()));
        } catch (IOException e) {
            throw new AMapException(e.getMessage(), AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION);
        }
        ArrayList<PoiItem> pois = new ArrayList<>();
        if (reply.has("pois") && reply.get("pois").isJsonArray()) {
            for (JsonElement element : reply.getAsJsonArray("pois")) {
                JsonObject json = element.getAsJsonObject();
                PoiItem item = new PoiItem(StandinHttp.str(json, "id"),
                        new LatLonPoint(StandinHttp.dbl(json, "latitude"), StandinHttp.dbl(json, "longitude")),
                        StandinHttp.str(json, "title"), StandinHttp.str(json, "snippet"));
                item.setProvinceName(StandinHttp.str(json, "province"));
                item.setCityName(StandinHttp.str(json, "cityName"));
                item.setAdName(StandinHttp.str(json, "adName"));
                item.setAdCode(StandinHttp.str(json, "adCode"));
                item.setCityCode(StandinHttp.str(json, "cityCode"));
                item.setTypeDes(StandinHttp.str(json, "typeDes"));
                item.setTel(StandinHttp.str(json, "tel"));
                item.setDistance(json.has("distance") ? (int) StandinHttp.num(json, "distance") : -1);
                pois.add(item);
            }
        }
        return new PoiResult(mQuery, mBound, pois, (int) StandinHttp.num(reply, "pageCount"));
    }

    public void searchPOIAsyn() {
        StandinHttp.background(() -> {
            PoiResult result = null;
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                result = searchPOI();
            } catch (AMapException e) {
                code = e.getErrorCode();
            }
            final PoiResult found = result;
            final int rCode = code;
            StandinHttp.main(() -> {
                if (mListener != null) {
                    mListener.onPoiSearched(found, rCode);
                }
            });
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;
        private boolean cityLimit;

        public Query(String query, String category) {
            this(query, category, "");
        }

        public Query(String query, String category, String city) {
            this.query = query == null ? "" : query;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() {
            return query;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public boolean getCityLimit() {
            return cityLimit;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this(center, radiusInMeters, true);
        }

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.range = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }
    }
}
