/*
 * Jackson bean for one order request. Every field is boxed, so a field left unset is null and is
 * left out of the posted JSON rather than sent as zero.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * An order of a dish, posted to /secure/dish/order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Order implements Serializable {
    private Long foodId;
    /**
     * Held as given; the bean itself applies no range rule to it.
     */
    private Integer noOfServings;
    /**
     * Sent as the caller set it; the bean does not derive it from noOfServings.
     */
    private Double totalCost;
    /**
     * An integer code whose meaning is decided outside this class.
     */
    private Integer paymentTransferType;
    /**
     * Like bankAccountNo, this stays null and is not sent when it is never set.
     */
    private String bankAccountName;
    private String bankAccountNo;

    public Long getFoodId() {
        return foodId;
    }

    public void setFoodId(Long foodId) {
        this.foodId = foodId;
    }

    public Integer getNoOfServings() {
        return noOfServings;
    }

    public void setNoOfServings(Integer noOfServings) {
        this.noOfServings = noOfServings;
    }

    public Double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(Double totalCost) {
        this.totalCost = totalCost;
    }

    public Integer getPaymentTransferType() {
        return paymentTransferType;
    }

    public void setPaymentTransferType(Integer paymentTransferType) {
        this.paymentTransferType = paymentTransferType;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }
}
