/*
 * Describes a food item from the cooking side as Jackson binds it: ids, a title, a like count,
 * serving counts, a status and two time strings. Unlike most beans alongside it, it is not
 * Serializable. Unknown keys are skipped and null fields are dropped on write.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Cooked {
    private Long foodId;
    private Long orderId;
    private Long featuredPhotoId;
    private String foodTitle;
    private Long likes;
    /**
     * noOfServings, totalServings and servingsLeft are boxed, so a missing key leaves them null.
     * Callers that unbox them must check for null first.
     */
    private Integer noOfServings;
    private Integer totalServings;
    private Integer servingsLeft;
    /**
     * A primitive int, so a missing key leaves 0. NON_NULL never drops a primitive, so status is
     * always written.
     */
    private int status;
    /**
     * Both times are stored as raw strings, with no parsing here.
     */
    private String orderClosingTime;
    private String collectByTime;

    public Long getFoodId() {
        return foodId;
    }

    public void setFoodId(Long foodId) {
        this.foodId = foodId;
    }

    public Long getFeaturedPhotoId() {
        return featuredPhotoId;
    }

    public void setFeaturedPhotoId(Long featuredPhotoId) {
        this.featuredPhotoId = featuredPhotoId;
    }

    public Long getLikes() {
        return likes;
    }

    public void setLikes(Long likes) {
        this.likes = likes;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * This getter sits apart from its setter further down. Jackson pairs accessors by name, so
     * their order in the file does not matter.
     */
    public String getOrderClosingTime() {
        return orderClosingTime;
    }

    public Integer getServingsLeft() {
        return servingsLeft;
    }

    public void setServingsLeft(Integer servingsLeft) {
        this.servingsLeft = servingsLeft;
    }

    public Integer getTotalServings() {
        return totalServings;
    }

    public void setTotalServings(Integer totalServings) {
        this.totalServings = totalServings;
    }

    public String getCollectByTime() {
        return collectByTime;
    }

    public void setCollectByTime(String collectByTime) {
        this.collectByTime = collectByTime;
    }



    public void setOrderClosingTime(String orderClosingTime) {
        this.orderClosingTime = orderClosingTime;
    }

    public String getFoodTitle() {
        return foodTitle;
    }

    public void setFoodTitle(String foodTitle) {
        this.foodTitle = foodTitle;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }
    public Integer getNoOfServings() {
        return noOfServings;
    }

    public void setNoOfServings(Integer noOfServings) {
        this.noOfServings = noOfServings;
    }

}
