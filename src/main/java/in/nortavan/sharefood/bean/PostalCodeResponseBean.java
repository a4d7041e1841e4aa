/*
 * Jackson bean for the outermost object of a geocoding answer; every key other than results is
 * skipped.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.List;

/**
 * Root of a Google geocoding answer read for a postal code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PostalCodeResponseBean implements Serializable {
    /**
     * Null when the answer has no results key, so callers must check it before reading an element.
     */
    private List<AddressAndGeometryBean> results;

    public List<AddressAndGeometryBean> getResults() {
        return results;
    }

    public void setResults(List<AddressAndGeometryBean> results) {
        this.results = results;
    }
}
