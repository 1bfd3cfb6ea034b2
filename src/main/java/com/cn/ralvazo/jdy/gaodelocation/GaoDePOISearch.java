/*
 * POI searches through AMap search: doAroundPOISearch looks for places around a point (a keyword
 * may narrow it, "" takes everything), doKeywordPOISearch for places matching a keyword in a city.
 * Results come to the SearchResultListener on the main thread; an around search that finds
 * nothing, or fails, calls onAroundPOISearchNOData.
 */
package com.cn.ralvazo.jdy.gaodelocation;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

public class GaoDePOISearch {
    private static final int PAGE_SIZE = 20;
    private final Context mContext;
    private SearchResultListener mListener;

    public interface SearchResultListener {
        void onKeywordPOISearchResult(PoiResult result);

        void onAroundPOISearchResult(PoiResult result);

        void onAroundPOISearchNOData();
    }

    public GaoDePOISearch(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setSearchResultListener(SearchResultListener listener) {
        mListener = listener;
    }

    /**
     * @param keyword   what to look for, "" for every place
     * @param cityLimit true to keep to the city
     * @param center    the point to search around
     * @param radius    the search radius in metres
     * @param city      the city of the point
     * @param pageNum   the result page, from 0
     */
    public void doAroundPOISearch(String keyword, boolean cityLimit, LatLonPoint center, int radius, String city, int pageNum) {
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
        query.setPageSize(PAGE_SIZE);
        query.setPageNum(pageNum + 1);
        query.setCityLimit(cityLimit);
        PoiSearch search = new PoiSearch(mContext, query);
        search.setBound(new PoiSearch.SearchBound(center, radius));
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                if (mListener == null) {
                    return;
                }
                if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getPois() != null
                        && !result.getPois().isEmpty()) {
                    mListener.onAroundPOISearchResult(result);
                } else {
                    mListener.onAroundPOISearchNOData();
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int rCode) {
            }
        });
        search.searchPOIAsyn();
    }

    /**
     * @param keyword what to look for
     * @param city    the city to look in, "" for everywhere
     * @param pageNum the result page, from 0
     */
    public void doKeywordPOISearch(String keyword, String city, int pageNum) {
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
        query.setPageSize(PAGE_SIZE);
        query.setPageNum(pageNum + 1);
        PoiSearch search = new PoiSearch(mContext, query);
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                if (mListener != null) {
                    mListener.onKeywordPOISearchResult(rCode == AMapException.CODE_AMAP_SUCCESS ? result : null);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int rCode) {
            }
        });
        search.searchPOIAsyn();
    }
}
