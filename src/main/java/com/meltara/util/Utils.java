/*
 * Sends a JSON POST with caller-given headers through a new RestTemplate and returns the response
 * body parsed into a map.
 */
package com.meltara.util;

import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

public class Utils {

    /**
     * 以JSON报文POST请求，返回JSON结果
     */
    public static Map<String, String> postForEntity(String url, String body, Map<String, String> headers) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setContentType(MediaType.APPLICATION_JSON);
        // Caller headers are applied after Content-Type and set replaces values, so a Content-Type
        // entry in the map overrides JSON; headers must not be null.
        headers.forEach(httpHeaders::set);
        // A non-2xx status makes RestTemplate throw instead of returning a map.
        return new RestTemplate().postForObject(url, new HttpEntity<>(body, httpHeaders), Map.class);
    }
}
