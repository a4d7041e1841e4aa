/*
 * Gathers optional payload fields into one Jackson-bound object: an embedded Food, image ids,
 * names, a review with its rating, follower and cook details, a serving count and a message. Each
 * field stands alone: the class sets none of them and checks no combination. Unknown keys are
 * skipped on read and null fields are left out on write.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExtraData implements Serializable {
    /**
     * A nested Food, bound under Food's own Jackson rules, so unknown keys inside it are skipped
     * as well.
     */
    private Food foodResponse;
    private Long foodImageId;
    private String foodTitle;
    private Long chatImageId;
    private String review;
    private String name;
    /**
     * A primitive int, so a missing rating reads as 0 and is always written, unlike the nullable
     * fields around it. A stored 0 cannot be told apart from an absent rating.
     */
    private int rating;
    private Long followerProfilePicId;
    private String followerName;
    /**
     * Boxed, so it stays null when the key is absent and is then omitted on write.
     */
    private Integer totalServings;
    private String message;
    /**
     * cookName and cookProfilePicId have their own keys, separate from name and from the follower
     * pair.
     */
    private String cookName;
    private Long cookProfilePicId;


    public Food getFoodResponse() {
        return foodResponse;
    }

    public void setFoodResponse(Food foodResponse) {
        this.foodResponse = foodResponse;
    }

    public Long getFoodImageId() {
        return foodImageId;
    }
    public void setFoodImageId(Long foodImageId) {
        this.foodImageId = foodImageId;
    }
    public String getFoodTitle() {
        return foodTitle;
    }
    public void setFoodTitle(String foodTitle) {
        this.foodTitle = foodTitle;
    }
    public String getReview() {
        return review;
    }
    public void setReview(String review) {
        this.review = review;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getRating() {
        return rating;
    }
    public void setRating(int rating) {
        this.rating = rating;
    }
    public Long getFollowerProfilePicId() {
        return followerProfilePicId;
    }
    public void setFollowerProfilePicId(Long followerProfilePicId) {
        this.followerProfilePicId = followerProfilePicId;
    }
    public String getFollowerName() {
        return followerName;
    }
    public void setFollowerName(String followerName) {
        this.followerName = followerName;
    }
    public Integer getTotalServings() {
        return totalServings;
    }
    public void setTotalServings(Integer totalServings) {
        this.totalServings = totalServings;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public Long getChatImageId() {
        return chatImageId;
    }
    public void setChatImageId(Long chatImageId) {
        this.chatImageId = chatImageId;
    }

    public String getCookName() {
        return cookName;
    }

    public void setCookName(String cookName) {
        this.cookName = cookName;
    }

    public Long getCookProfilePicId() {
        return cookProfilePicId;
    }

    public void setCookProfilePicId(Long cookProfilePicId) {
        this.cookProfilePicId = cookProfilePicId;
    }
}
