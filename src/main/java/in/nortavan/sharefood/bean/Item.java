/*
 * Summarises one food entry for a list: id, title, featured photo id, closing time, like count,
 * cost, coordinates, a distance and a liked flag. Jackson binds it, skipping unknown keys on read
 * and dropping nulls on write.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Item implements Serializable {

    private Long foodId;
    private  String foodTitle;
    private Long featuredPhotoId;
    private  String orderClosingTime;
    /**
     * A primitive long, so an absent count reads as 0 and is always written. foodId and
     * featuredPhotoId are boxed and may be null.
     */
    private long likes;
    /**
     * The boxed Double fields stay null when their key is missing, so unboxing them needs a null
     * check.
     */
    private  Double costPerServing;
    private  Double collectionLocationLat;
    private  Double collectionLocationLng;
    /**
     * Stored as given; this class does not compute it from the coordinates and records no unit.
     */
    private  Double distance;
    /**
     * A primitive, false when absent, and bound under the key "liked" through isLiked and
     * setLiked.
     */
    private boolean liked;


    public Long getFoodId() {
        return foodId;
    }

    public void setFoodId(Long foodId) {
        this.foodId = foodId;
    }

    public String getFoodTitle() {
        return foodTitle;
    }

    public void setFoodTitle(String foodTitle) {
        this.foodTitle = foodTitle;
    }

    public Long getFeaturedPhotoId() {
        return featuredPhotoId;
    }

    public void setFeaturedPhotoId(Long featuredPhotoId) {
        this.featuredPhotoId = featuredPhotoId;
    }

    public String getOrderClosingTime() {
        return orderClosingTime;
    }

    public void setOrderClosingTime(String orderClosingTime) {
        this.orderClosingTime = orderClosingTime;
    }

    public long getLikes() {
        return likes;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public Double getCostPerServing() {
        return costPerServing;
    }

    public void setCostPerServing(Double costPerServing) {
        this.costPerServing = costPerServing;
    }

    public Double getCollectionLocationLat() {
        return collectionLocationLat;
    }

    public void setCollectionLocationLat(Double collectionLocationLat) {
        this.collectionLocationLat = collectionLocationLat;
    }

    public Double getCollectionLocationLng() {
        return collectionLocationLng;
    }

    public void setCollectionLocationLng(Double collectionLocationLng) {
        this.collectionLocationLng = collectionLocationLng;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
