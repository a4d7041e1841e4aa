/*
 * Jackson bean for the outermost object of a Distance Matrix answer. Only rows is read; other keys
 * are skipped.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.List;

/**
 * Root of a Google Distance Matrix answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ResponseBean implements Serializable {
    /**
     * Null when the answer has no rows key; each row is mapped to Response.
     */
    private List<Response> rows;

    public List<Response> getRows() {
        return rows;
    }

    public void setRows(List<Response> rows) {
        this.rows = rows;
    }
}
