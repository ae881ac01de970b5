package com.meltara.service;

import com.alibaba.fastjson.JSONObject;
import com.hand.hap.core.IRequest;

/**
 * Contract for fetching a third-party payment QR code; the JSONObject params become the request's
 * biz_content.
 */
public interface HclcCmbPolyService {

    /**
     * @description:  获取第三方二维码
     * @param iRequest
     * @param params
     * @return: com.alibaba.fastjson.JSONObject
     */
    public JSONObject getQrcode(IRequest iRequest,JSONObject params);
}
