/*
 * Holds the full record of one shared food item as Jackson reads and writes it: owner and title,
 * order and collection times, collection place and coordinates, cost and serving counts,
 * categories, payment and bank details, likes, status, photos, ingredients and timestamps. Unknown
 * keys are skipped and null fields are left out on write. The two lists isFeaturedImage and
 * pathList start empty rather than null. The class only stores values: it checks no ranges and
 * keeps no relation between fields, such as servingsLeft against totalServings.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Food implements Serializable{
    private Long foodId;
    private  Long sharedBy;
    private  String foodTitle;
    private  String orderClosingTime;
    /**
     * Property names follow the getters, so the JSON keys are exactly "colletionFromTime" and
     * "colletionToTime".
     */
    private  String colletionFromTime;
    private  String colletionToTime;
    private  String collectionLocation;
    /**
     * A primitive int, so it reads as 0 when absent and is always written.
     */
    private int collectionLocationType ;
    private  Double collectionLocationLat;
    private  Double collectionLocationLng;
    /**
     * costPerServing is a Double, while price further down is an Integer. They are stored
     * separately, and nothing here derives one from the other.
     */
    private  Double costPerServing;
    private  Integer totalServings;
    private  Integer servingsLeft;
    private String description;
    private Long mainCategoryId;
    private Long secondCategoryId;
    private Integer paymentTransferType;
    /**
     * The field starts with a capital letter, but Jackson names the property from
     * getBankAccountName and setBankAccountName, so its JSON key is "bankAccountName".
     */
    private String BankAccountName;
    private String bankAccoutNo;
    private Long likes;
    private Integer status;
    /**
     * A primitive, so false is written even when no value was sent. The same holds for liked.
     */
    private boolean deleted;
    /**
     * Null when the key is absent, unlike the two lists further down.
     */
    private List<FoodPhoto> photos;
    private List<String> ingredients;
    private String createdTime;
    private String modifiedTime;
    /**
     * Starts as an empty list, so a fresh object never returns null here. An empty list is not
     * null, so NON_NULL still writes it as [] under the key "isFeaturedImage". Passing null to the
     * setter replaces the list, and the key is then omitted.
     */
    private List<Boolean> isFeaturedImage = new ArrayList<Boolean>();
    /**
     * Each element is typed Object, so after binding an entry may be any JSON value. Like the list
     * above, it starts empty and is written as [] by default.
     */
    private List<Object> pathList = new ArrayList<Object>();
    private boolean liked;
    private String collectByTime;
    /**
     * A primitive int, 0 when absent and always written.
     */
    private int paymentMethodSelected;
    private Integer price;
    private Long foodFeaturedPhotoId;

    /**
     * Static constants are not bound by Jackson. This class never compares status against them.
     */
    public final static int TYPE_STARTED=1;
    public final static int TYPE_COOKING_COMPLETED=3;

    /**
     * Jackson uses this no-argument constructor to create the object before it calls the setters.
     */
    public Food() {
    }

    public Long getFoodId() {
        return foodId;
    }

    public void setFoodId(Long foodId) {
        this.foodId = foodId;
    }

    public Long getSharedBy() {
        return sharedBy;
    }

    public void setSharedBy(Long sharedBy) {
        this.sharedBy = sharedBy;
    }

    public String getFoodTitle() {
        return foodTitle;
    }

    public void setFoodTitle(String foodTitle) {
        this.foodTitle = foodTitle;
    }

    public String getOrderClosingTime() {
        return orderClosingTime;
    }

    public void setOrderClosingTime(String orderClosingTime) {
        this.orderClosingTime = orderClosingTime;
    }

    public String getColletionFromTime() {
        return colletionFromTime;
    }

    public void setColletionFromTime(String colletionFromTime) {
        this.colletionFromTime = colletionFromTime;
    }

    public String getColletionToTime() {
        return colletionToTime;
    }

    public void setColletionToTime(String colletionToTime) {
        this.colletionToTime = colletionToTime;
    }

    public String getCollectionLocation() {
        return collectionLocation;
    }

    public void setCollectionLocation(String collectionLocation) {
        this.collectionLocation = collectionLocation;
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

    public Double getCostPerServing() {
        return costPerServing;
    }

    public void setCostPerServing(Double costPerServing) {
        this.costPerServing = costPerServing;
    }

    public Integer getTotalServings() {
        return totalServings;
    }

    public void setTotalServings(Integer totalServings) {
        this.totalServings = totalServings;
    }

    public Integer getServingsLeft() {
        return servingsLeft;
    }

    public void setServingsLeft(Integer servingsLeft) {
        this.servingsLeft = servingsLeft;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getMainCategoryId() {
        return mainCategoryId;
    }

    public void setMainCategoryId(Long mainCategoryId) {
        this.mainCategoryId = mainCategoryId;
    }

    public Long getSecondCategoryId() {
        return secondCategoryId;
    }

    public void setSecondCategoryId(Long secondCategoryId) {
        this.secondCategoryId = secondCategoryId;
    }

    public Integer getPaymentTransferType() {
        return paymentTransferType;
    }

    public void setPaymentTransferType(Integer paymentTransferType) {
        this.paymentTransferType = paymentTransferType;
    }

    public String getBankAccountName() {
        return BankAccountName;
    }

    /**
     * Writes to the capitalised field directly; no this qualifier is needed because the parameter
     * name differs in case.
     */
    public void setBankAccountName(String bankAccountName) {
        BankAccountName = bankAccountName;
    }

    public String getBankAccoutNo() {
        return bankAccoutNo;
    }

    public void setBankAccoutNo(String bankAccoutNo) {
        this.bankAccoutNo = bankAccoutNo;
    }

    public Long getLikes() {
        return likes;
    }

    public void setLikes(Long likes) {
        this.likes = likes;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<FoodPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<FoodPhoto> photos) {
        this.photos = photos;
    }

    public List<String> getIngredients() {
        return ingredients;
    }

    public void setIngredients(List<String> ingredients) {
        this.ingredients = ingredients;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * Returns the list itself, so a caller that adds to it changes this object's state.
     */
    public List<Boolean> getIsFeaturedImage() {
        return isFeaturedImage;
    }

    public void setIsFeaturedImage(List<Boolean> isFeaturedImage) {
        this.isFeaturedImage = isFeaturedImage;
    }

    public List<Object> getPathList() {
        return pathList;
    }

    public void setPathList(List<Object> pathList) {
        this.pathList = pathList;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getCollectionLocationType() {
        return collectionLocationType;
    }

    public void setCollectionLocationType(int collectionLocationType) {
        this.collectionLocationType = collectionLocationType;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getCollectByTime() {
        return collectByTime;
    }

    public void setCollectByTime(String collectByTime) {
        this.collectByTime = collectByTime;
    }

    public int getPaymentMethodSelected() {
        return paymentMethodSelected;
    }

    public void setPaymentMethodSelected(int paymentMethodSelected) {
        this.paymentMethodSelected = paymentMethodSelected;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Long getFoodFeaturedPhotoId() {
        return foodFeaturedPhotoId;
    }

    public void setFoodFeaturedPhotoId(Long foodFeaturedPhotoId) {
        this.foodFeaturedPhotoId = foodFeaturedPhotoId;
    }
}
