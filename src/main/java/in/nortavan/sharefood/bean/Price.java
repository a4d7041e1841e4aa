/*
 * Holds a price per serving and a flag saying whether a price is required. It has no Jackson
 * annotations, so default property naming applies.
 */
package in.nortavan.sharefood.bean;

import java.io.Serializable;

public class Price implements Serializable {
    private Double pricePerServing;
    /**
     * Bound under the JSON key "priceRequired" through isPriceRequired and setPriceRequired.
     */
    private boolean isPriceRequired;

    public boolean isPriceRequired() {
        return isPriceRequired;
    }

    public void setPriceRequired(boolean priceRequired) {
        isPriceRequired = priceRequired;
    }

    public Double getPricePerServing() {
        return pricePerServing;
    }

    public void setPricePerServing(Double pricePerServing) {
        this.pricePerServing = pricePerServing;
    }
}
