/*
 * Makes a Spring RestTemplate treat every 4xx and 5xx response as an error. RestTemplate calls
 * hasError first and calls handleError only when it returns true. handleError turns the response
 * into a RestTenplateErrorResponse carrying the raw status code, the status text and, when
 * possible, the parsed JSON body.
 */
package in.nortavan.sharefood.rest;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseErrorHandler;

public class CustomResponseErrorHandeler implements ResponseErrorHandler{
    @Override
    public void handleError(ClientHttpResponse clientHttpResponse) throws IOException {
        HttpStatus statusCode = clientHttpResponse.getStatusCode();

        String responseMsg = clientHttpResponse.getStatusText();
        InputStream inputStream = clientHttpResponse.getBody();
        CommonResponse errorResponse = null;
        // A body that isn't valid CommonResponse JSON is logged and leaves errorResponse null, so
        // the HTTP error is still reported.
        try {
            ObjectMapper objectMapper = new ObjectMapper().configure(MapperFeature.USE_ANNOTATIONS, true);
            errorResponse = objectMapper.readValue(inputStream, CommonResponse.class);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Thrown unconditionally, so the RestTemplate call that received the error response ends
        // with this exception.
        throw new RestTenplateErrorResponse(clientHttpResponse.getRawStatusCode(), errorResponse,responseMsg);
    }

    @Override
    public boolean hasError(ClientHttpResponse response) throws IOException {
        HttpStatus.Series series = response.getStatusCode().series();
        return (HttpStatus.Series.CLIENT_ERROR.equals(series) || HttpStatus.Series.SERVER_ERROR
                .equals(series));
    }
}
