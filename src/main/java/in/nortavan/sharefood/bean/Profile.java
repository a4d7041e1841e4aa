/*
 * Jackson bean for the user's profile as it is read, cached and edited. Because it is written with
 * NON_NULL, a boxed field left null is dropped from the edit request. The primitive rating and
 * totalReviews are always sent, as 0 when they were never read.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * The user's profile from /secure/user/profile, cached under PROFILE and posted whole to
 * /secure/profile/edit. rating and totalReviews are primitives, so a missing key reads as 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Profile implements Serializable {
    /**
     * Boxed, so a profile built locally without an id leaves the key out entirely.
     */
    private Long userId;
    private String name;
    /**
     * Ids of stored images, not URLs. As Longs, NortavanUtils.getImageFullPath would join them to
     * a base URL.
     */
    private Long profilePicId;
    private Long coverPhotoId;
    /**
     * A double, so an average keeps its fraction, e.g. 4.5. Without a rating key it stays 0.0.
     */
    private double rating;
    private String profileWriteUp;
    private int totalReviews;
    private String homeAddress;
    private String officeAddress;
    /**
     * Kept as text so leading zeros survive; for example, "01234" would lose its zero if it were
     * stored as a number.
     */
    private String postalCode;
    /**
     * An integer status code. It is null when the server sent none, and then it is not written
     * back.
     */
    private Integer safetyCertificateStatus;
    private Long certificateId;
    /**
     * Home and office coordinates are boxed so an unknown position stays null and is left out.
     * Otherwise it would become 0.0, 0.0, which is a real point on the map.
     */
    private Double homeLat;
    private Double homeLng;
    private Double officeLat;
    private Double officeLng;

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

    public Long getProfilePicId() {
        return profilePicId;
    }

    public void setProfilePicId(Long profilePicId) {
        this.profilePicId = profilePicId;
    }

    public Long getCoverPhotoId() {
        return coverPhotoId;
    }

    public void setCoverPhotoId(Long coverPhotoId) {
        this.coverPhotoId = coverPhotoId;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public String getProfileWriteUp() {
        return profileWriteUp;
    }

    public void setProfileWriteUp(String profileWriteUp) {
        this.profileWriteUp = profileWriteUp;
    }

    public int getTotalReviews() {
        return totalReviews;
    }

    public void setTotalReviews(int totalReviews) {
        this.totalReviews = totalReviews;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public void setOfficeAddress(String officeAddress) {
        this.officeAddress = officeAddress;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public Integer getSafetyCertificateStatus() {
        return safetyCertificateStatus;
    }

    public void setSafetyCertificateStatus(Integer safetyCertificateStatus) {
        this.safetyCertificateStatus = safetyCertificateStatus;
    }

    public Long getCertificateId() {
        return certificateId;
    }

    public void setCertificateId(Long certificateId) {
        this.certificateId = certificateId;
    }

    public Double getHomeLat() {
        return homeLat;
    }

    public void setHomeLat(Double homeLat) {
        this.homeLat = homeLat;
    }

    public Double getHomeLng() {
        return homeLng;
    }

    public void setHomeLng(Double homeLng) {
        this.homeLng = homeLng;
    }

    public Double getOfficeLat() {
        return officeLat;
    }

    public void setOfficeLat(Double officeLat) {
        this.officeLat = officeLat;
    }

    public Double getOfficeLng() {
        return officeLng;
    }

    public void setOfficeLng(Double officeLng) {
        this.officeLng = officeLng;
    }
}
