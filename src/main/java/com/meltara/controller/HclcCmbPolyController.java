/*
 * Exposes one JSON POST endpoint that passes the request body unchanged to HclcCmbPolyService and
 * returns the JSON object the service gives back.
 */
package com.meltara.controller;

import com.alibaba.fastjson.JSONObject;
import com.hand.hap.core.IRequest;
import com.meltara.service.HclcCmbPolyService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HclcCmbPolyController {
    @Autowired
    private HclcCmbPolyService hclcCmbPolyService;

    /**
     * 获取第三方二维码
     */
    @PostMapping("/hclc/cmb/poly/qrcode")
    public JSONObject getQrcode(@RequestBody JSONObject params) {
        // A new empty anonymous IRequest is built on every call and handed to the service with the
        // body.
        return hclcCmbPolyService.getQrcode(new IRequest() {}, params);
    }
}
