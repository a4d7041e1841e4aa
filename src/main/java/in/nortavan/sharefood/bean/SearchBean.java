/*
 * Jackson bean holding search and filter options for the lists. Boxed fields are left out of the
 * posted JSON while null. nearestTo, page and pageSize are primitives, so they are always sent, as
 * 0 unless set.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * Search and filter values for the dish and cook lists; posted to /secure/favourite/cooks.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SearchBean implements Serializable {
    private String search;
    /**
     * Latitude and longitude are boxed so that no position can be sent as absent instead of as
     * 0.0, 0.0.
     */
    private Double lat;
    private Double lng;
    private Integer locationType;
    /**
     * Integer codes; null leaves the key out of the request.
     */
    private Integer shortByType;
    private int nearestTo;
    /**
     * Null means the key is not sent at all.
     */
    private Long categoryId;
    /**
     * Always present in the JSON, like pageSize; a fresh bean sends page 0 with pageSize 0.
     */
    private int page;
    private int pageSize;

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Integer getLocationType() {
        return locationType;
    }

    public void setLocationType(Integer locationType) {
        this.locationType = locationType;
    }

    public Integer getShortByType() {
        return shortByType;
    }

    public void setShortByType(Integer shortByType) {
        this.shortByType = shortByType;
    }

    public int getNearestTo() {
        return nearestTo;
    }

    public void setNearestTo(int nearestTo) {
        this.nearestTo = nearestTo;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
