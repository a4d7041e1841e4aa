/*
 * A single Jackson bean read for two kinds of rows. Cook fields cover name, location, rating,
 * picture, safety certificate, dish count and coordinates. Order fields cover orderId,
 * orderedUserId, servings, status and reviewed. A field absent from the JSON stays null when
 * boxed, or 0 or false when primitive.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * A home cook (favourite cooks, user search) or an order row of a dish (orders list). Travels as
 * the intent extras "DATA" and "COOK".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Cook implements Serializable {
    private Long userId;
    private String name;
    /**
     * Primitive, so a row without this key reads 0 rather than null.
     */
    private int totalReviews;
    private String location;
    private Long profilePicId;
    /**
     * Primitive double; it reads 0.0 both for a cook rated 0 and for a missing value.
     */
    private double rating;
    /**
     * Boxed, so an absent status stays null and is distinct from any numeric status.
     */
    private Integer safetyCertificateStatus;
    private Integer currentPreparingDishes;
    /**
     * Boxed coordinates that stay null when the row has no position; check both before building a
     * map point.
     */
    private Double lat;
    private Double lng;
    /**
     * Order fields, which stay null on rows that do not carry them.
     */
    private Long orderId;
    private Long orderedUserId;
    private Integer noOfServings;
    private Integer status;
    /**
     * False unless the JSON sets it.
     */
    private boolean reviewed;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalReviews() {
        return totalReviews;
    }

    public void setTotalReviews(int totalReviews) {
        this.totalReviews = totalReviews;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Long getProfilePicId() {
        return profilePicId;
    }

    public void setProfilePicId(Long profilePicId) {
        this.profilePicId = profilePicId;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public Integer getSafetyCertificateStatus() {
        return safetyCertificateStatus;
    }

    public void setSafetyCertificateStatus(Integer safetyCertificateStatus) {
        this.safetyCertificateStatus = safetyCertificateStatus;
    }

    public Integer getCurrentPreparingDishes() {
        return currentPreparingDishes;
    }

    public void setCurrentPreparingDishes(Integer currentPreparingDishes) {
        this.currentPreparingDishes = currentPreparingDishes;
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

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Long getOrderedUserId() {
        return orderedUserId;
    }

    public void setOrderedUserId(Long orderedUserId) {
        this.orderedUserId = orderedUserId;
    }

    public Integer getNoOfServings() {
        return noOfServings;
    }

    public void setNoOfServings(Integer noOfServings) {
        this.noOfServings = noOfServings;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public boolean isReviewed() {
        return reviewed;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }
}
