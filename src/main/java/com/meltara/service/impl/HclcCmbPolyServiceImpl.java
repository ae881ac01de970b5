/*
 * Requests a QR code from a remote payment gateway. getQrcode turns the caller's fields into a
 * body that signMethod wraps and signs with SM2 using the merchant private key. It then adds a
 * lower-case MD5 header signature built from the app id, app secret, the body's sign and a seconds
 * timestamp, and posts the body. The response map is serialized again and passed to checkSign,
 * which removes sign and verifies the rest with the configured public key. Response fields are
 * copied into the result only after that check passes.
 */
package com.meltara.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.meltara.service.HclcCmbPolyService;
import com.meltara.util.MD5Utils;
import com.meltara.util.SM2Util;
import com.meltara.util.SignatureUtil;
import com.meltara.util.Utils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hand.hap.core.IRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class HclcCmbPolyServiceImpl implements HclcCmbPolyService {
    @Value("${cmb.url}")
    private String url;//测试环境
    @Value("${cmb.privateKey}")
    private String privateKey;//商户私钥
    @Value("${cmb.publicKey}")
    private String publicKey;//公钥
    @Value("${cmb.appId}")
    private String appId;//商户id
    @Value("${cmb.appSecret}")
    private String appSecret;//商户密钥
    @Value("${cmb.version}")
    private String version;//版本号
    @Value("${cmb.encoding}")
    private String encoding;//字符集编码
    @Value("${cmb.signMethod}")
    private String signMethod;//签名方式
    @Value("${cmb.currencyCode}")
    private String currencyCode;

    /**
     * @description:  获取一清扫一扫
     * @param iRequest
     * @param params
     * @return: com.alibaba.fastjson.JSONObject
     */
    @Override
    public JSONObject getQrcode(IRequest iRequest, JSONObject params) {
        Map<String, String> paramsMap;
        JSONObject result = new JSONObject();
        // The JSON round-trip turns the caller's JSONObject into a plain map, which is then nested
        // as biz_content.
        paramsMap = JSONObject.parseObject(params.toJSONString(), Map.class);
        String signResult = signMethod(paramsMap);
        try {
            ObjectMapper mapper = new ObjectMapper();
            Map<String, String> signResultMap = mapper.readValue(signResult, Map.class);
            // Unix seconds; the same value goes into both the hashed content and the timestamp
            // header, so the two always match.
            long timestamp = System.currentTimeMillis() / 1000;
            //接口签名参数信息
            Map<String, String> apiSign = new TreeMap<String, String>();
            apiSign.put("appid", appId);
            apiSign.put("secret", appSecret);
            apiSign.put("sign", signResultMap.get("sign"));
            apiSign.put("timestamp", timestamp + "");
            String MD5Content = SignatureUtil.getSignContent(apiSign);
            String apiSignString = MD5Utils.getMD5Content(MD5Content).toLowerCase();
            // The secret is never sent as a header; it only enters the MD5 input.
            Map<String, String> apiHeader = new HashMap<>();
            apiHeader.put("appid", appId);
            apiHeader.put("timestamp", timestamp + "");
            apiHeader.put("apisign", apiSignString);
            Map<String, String> response = Utils.postForEntity(url, signResult, apiHeader);
            System.out.println(mapper.writeValueAsString(response));
            // The response is verified as a map serialized again, not as the raw reply text.
            Boolean checkResult = checkSign(mapper.writeValueAsString(response));
            // A failed or throwing check returns only errCode, with no qrcode.
            if (checkResult == false) {
                result.put("errCode", response.get("errCode"));
                return result;
            }
            String returnCode = response.get("returnCode");
            System.out.println("返回结果：" + returnCode);
            // A non-SUCCESS return code still falls through, so qrcode and respMsg are copied
            // alongside errCode.
            if (!"SUCCESS".equals(returnCode)) {
                result.put("errCode", response.get("errCode"));
            }
            result.put("qrcode", response.get("qrcode"));
            result.put("respMsg", response.get("respMsg"));
        }catch (Exception e) {
            e.printStackTrace();
            // Any failure in parsing, hashing, posting or serializing ends here with a fixed
            // errCode.
            result.put("errCode", "服务器问题");
            return result;
        }
        return result;
    }
    /**
     * 请求加签操作
     * @param paramsMap 自定义业务内容
     */
    private String signMethod(Map paramsMap) {
        // Sorted keys give a fixed signing order: biz_content, encoding, signMethod, version.
        Map<String, String> requestPublicParams = new TreeMap<String, String>();
        String requestStr = null;
        try {
            //加签前先拼装公共请求报文内容
            requestPublicParams.put("version", version);
            requestPublicParams.put("encoding", encoding);
            requestPublicParams.put("signMethod", signMethod);
            ObjectMapper mapper = new ObjectMapper();
            requestPublicParams.put("biz_content", mapper.writeValueAsString(paramsMap));
            System.out.println("加签前的报文内容：" + mapper.writeValueAsString(requestPublicParams));
            //构造签名串并计算签名值
            String signContent = SignatureUtil.getSignContent(requestPublicParams);
            // sign is added only after signContent is built, so the signature never covers itself.
            requestPublicParams.put("sign", SM2Util.sm2Sign(signContent,privateKey));
            requestStr = mapper.writeValueAsString(requestPublicParams);
            System.out.println("加签后的报文内容："+requestStr);

        } catch (Exception e) {
            System.out.println("加签发生异常！");
            e.printStackTrace();
        }
        // Null when any step above threw.
        return requestStr;
    }
    /**
     * 返回签名验证操作
     * @param string 返回的json数据
     */
    private Boolean checkSign(String string) {
        System.out.println("要验签的报文内容："+string);
        Boolean result=false;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            Map<String,String> responseBodyMap = objectMapper.readValue(string, Map.class);
            // sign must be removed first so the content matches what the gateway signed, as on the
            // request side.
            String sign = responseBodyMap.remove("sign");
            String contentStr = SignatureUtil.getSignContent(responseBodyMap);
            result = SM2Util.sm2Check(contentStr,sign,publicKey);
            if (result){
                System.out.println("报文验签成功!");
            }else{
                System.out.println("报文验签失败!");
            }
        } catch (Exception e) {
            System.out.println("验签发生异常！");
            e.printStackTrace();
        }
        // Stays false when parsing or verification throws.
        return result;
    }
}
