/*
 * Plain data holder filled from a push message's extras. Because it implements Serializable, the
 * whole object can travel as one intent or broadcast extra. The primitive type and totalServings
 * read as 0 when never set, while the boxed cook fields stay null.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * The data of a push message, copied from its extras; broadcast and put in intents.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PromotionBean implements Serializable {
    private String message;
    /**
     * The meaning of each value is decided by whoever reads the bean; 0 also means it was never
     * set.
     */
    private int type;
    private String target;
    private String title;
    private String foodTitle;
    private int totalServings;
    /**
     * The cook details are boxed and stay null for a message without them, so readers must check
     * cookUserId before unboxing it.
     */
    private Long cookProfilePicId;
    private Long cookUserId;
    private String cookName;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFoodTitle() {
        return foodTitle;
    }

    public void setFoodTitle(String foodTitle) {
        this.foodTitle = foodTitle;
    }

    public int getTotalServings() {
        return totalServings;
    }

    public void setTotalServings(int totalServings) {
        this.totalServings = totalServings;
    }

    public Long getCookProfilePicId() {
        return cookProfilePicId;
    }

    public void setCookProfilePicId(Long cookProfilePicId) {
        this.cookProfilePicId = cookProfilePicId;
    }

    public Long getCookUserId() {
        return cookUserId;
    }

    public void setCookUserId(Long cookUserId) {
        this.cookUserId = cookUserId;
    }

    public String getCookName() {
        return cookName;
    }

    public void setCookName(String cookName) {
        this.cookName = cookName;
    }
}
