/*
 * Holds a decoded address lookup response: a list of AddressResult entries and a status string.
 * Jackson binds it, skips unknown keys on read and leaves null fields out on write.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Address implements Serializable {

    private List<AddressResult> addressResults;
    private String status;

    /**
     * Both the getter and the setter map this list to the JSON key "results" rather than to the
     * field name.
     */
    @JsonProperty("results")
    public List<AddressResult> getAddressResults() {
        return addressResults;
    }

    @JsonProperty("results")
    public void setAddressResults(List<AddressResult> addressResults) {
        this.addressResults = addressResults;
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

}
