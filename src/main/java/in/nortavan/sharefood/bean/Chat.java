/*
 * Carries one chat message or conversation-list entry as Jackson binds it: ids for food, users,
 * photos and the message, plus text and time fields. Unknown JSON keys are skipped on read and
 * null fields are dropped on write. Every property has a boxed or reference type, so a missing key
 * stays null rather than defaulting to zero. No field is annotated, so each JSON key comes from
 * its getter and setter names.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Chat implements Serializable {
    private Long foodId;
    private Long userId;
    private Long profilePicId;
    private String name;
    private Long featuredPhotoId;
    private String foodTitle;
    private String message;
    private String groupId;
    /**
     * Times are held as plain strings; this class does not parse or check their format.
     */
    private String createdTime;
    /**
     * Kept as a String, so the count arrives as text and any arithmetic needs parsing first.
     */
    private String messageUnreadCount;
    /**
     * Bound under the JSON key "from" through getFrom and setFrom.
     */
    private Long from;
    private Long messageId;
    private Long imageId;
    /**
     * Declared as Object, so Jackson binds whatever JSON value appears here (a string, number,
     * array or object) into its generic form. Readers must check the runtime type before using it.
     */
    private Object imagePath;
    /**
     * previousCreatedTime and previousUserId are stored beside createdTime and userId as plain
     * values. Nothing in this class links or compares them.
     */
    private String previousCreatedTime;
    private Long profileUserId;
    private Long previousUserId;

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
    public Long getProfilePicId() {
        return profilePicId;
    }
    public void setProfilePicId(Long profilePicId) {
        this.profilePicId = profilePicId;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public Long getFeaturedPhotoId() {
        return featuredPhotoId;
    }
    public void setFeaturedPhotoId(Long featuredPhotoId) {
        this.featuredPhotoId = featuredPhotoId;
    }
    public String getFoodTitle() {
        return foodTitle;
    }
    public void setFoodTitle(String foodTitle) {
        this.foodTitle = foodTitle;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getGroupId() {
        return groupId;
    }
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    public String getCreatedTime() {
        return createdTime;
    }
    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
    public Long getFrom() {
        return from;
    }
    public void setFrom(Long from) {
        this.from = from;
    }
    public Long getImageId() {
        return imageId;
    }
    public void setImageId(Long imageId) {
        this.imageId = imageId;
    }
    public Long getMessageId() {
        return messageId;
    }
    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }
    public Object getImagePath() {
        return imagePath;
    }
    public void setImagePath(Object imagePath) {
        this.imagePath = imagePath;
    }
    public String getMessageUnreadCount() {
        return messageUnreadCount;
    }
    public void setMessageUnreadCount(String messageUnreadCount) {
        this.messageUnreadCount = messageUnreadCount;
    }
    public String getPreviousCreatedTime() {
        return previousCreatedTime;
    }
    public void setPreviousCreatedTime(String previousCreatedTime) {
        this.previousCreatedTime = previousCreatedTime;
    }
    public Long getProfileUserId() {
        return profileUserId;
    }
    public void setProfileUserId(Long profileUserId) {
        this.profileUserId = profileUserId;
    }
    public Long getPreviousUserId() {
        return previousUserId;
    }
    public void setPreviousUserId(Long previousUserId) {
        this.previousUserId = previousUserId;
    }

}
