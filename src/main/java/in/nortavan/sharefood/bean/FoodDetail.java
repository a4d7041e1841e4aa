/*
 * Jackson reads the whole detail answer into this bean in one pass. The dish, profile and reviews
 * map through their own bean types.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /food/details/{foodId}: the dish, its cook's profile, its reviews and whether the
 * current user has reviewed it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class FoodDetail implements Serializable {
    private Food food;
    private Profile profile;
    /**
     * Null when the answer has no reviews key; an empty array gives an empty list.
     */
    private List<ReviewResponse> reviews;
    /**
     * Primitive, so it reads false when the key is missing.
     */
    private boolean reviewed;

    public Food getFood() {
        return food;
    }

    public void setFood(Food food) {
        this.food = food;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public List<ReviewResponse> getReviews() {
        return reviews;
    }

    public void setReviews(List<ReviewResponse> reviews) {
        this.reviews = reviews;
    }

    public boolean isReviewed() {
        return reviewed;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }
}
