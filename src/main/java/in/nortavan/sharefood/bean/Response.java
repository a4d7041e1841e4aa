/*
 * Serializable wrapper for a JSON object whose elements array is bound to TimeAndDistance items;
 * unknown properties are ignored and a null list is left out on output.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Response implements Serializable {
    private List<TimeAndDistance> elements;

    public List<TimeAndDistance> getElements() {
        return elements;
    }

    public void setElements(List<TimeAndDistance> elements) {
        this.elements = elements;
    }
}
