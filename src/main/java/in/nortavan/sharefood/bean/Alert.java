/*
 * A plain Jackson bean: every field has a getter and a setter, unknown JSON keys are dropped, and
 * null fields are not written.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * An alert from /secure/alerts. targetId is numeric text (a food, order or user id) or a chat
 * group id. forFoodDetail is a local flag only.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Alert implements Serializable {
    private Long alertId;
    /**
     * Primitive, so an alert without a type reads as 0.
     */
    private int type;
    private String targetId;
    private String title;
    private ExtraData extraData;
    /**
     * Primitive, so it reads false whenever an alert comes from JSON without it.
     */
    private boolean forFoodDetail;

    public Long getAlertId() {
        return alertId;
    }

    public void setAlertId(Long alertId) {
        this.alertId = alertId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    public boolean isForFoodDetail() {
        return forFoodDetail;
    }

    public void setForFoodDetail(boolean forFoodDetail) {
        this.forFoodDetail = forFoodDetail;
    }
}
