/*
 * Jackson bean for one review. Every field is boxed, so unset fields are null and are left out
 * when the review is posted.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * A review of a dish or of a buyer, posted to /secure/review; ReviewResponse adds the reviewer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Review implements Serializable {
    private Long foodId;
    private Long userId;
    /**
     * Boxed, so a missing rating stays null rather than 0; the bean applies no range rule.
     */
    private Integer rating;
    private String reviewMessage;
    /**
     * Text, not a date. For a UTC "yyyy-MM-dd HH:mm:ss" value, DateTime.getDateFromUTC gives the
     * local time to display.
     */
    private String createdTime;

    public Long getFoodId() {
        return foodId;
    }

    public void setFoodId(Long foodId) {
        this.foodId = foodId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public String getReviewMessage() {
        return reviewMessage;
    }

    public void setReviewMessage(String reviewMessage) {
        this.reviewMessage = reviewMessage;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
