/*
 * Unchecked exception that carries an HTTP error's raw status code and parsed error body alongside
 * the status-text message. The handler in this package sets errorResponse to null when the body
 * can't be read as a CommonResponse, so callers must check it before use.
 */
package in.nortavan.sharefood.rest;

import org.springframework.web.client.RestClientException;

public class RestTenplateErrorResponse extends RestClientException {

        private static final long serialVersionUID = 1L;
        private int statusCode;
        private CommonResponse errorResponse;

        public RestTenplateErrorResponse(int statusCode, CommonResponse errorResponse, String msg) {
            super(msg);
            this.statusCode = statusCode;
            this.errorResponse = errorResponse;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public CommonResponse getErrorResponse() {
            return errorResponse;
        }

        public void setErrorResponse(CommonResponse errorResponse) {
            this.errorResponse = errorResponse;
        }

}
