// Stand-in for CMB's polypay QR-code server, which cannot be reached here: it checks the apisign header and the
// merchant's SM2 sign, and answers with a qrcode for the order, SM2-signed with the platform's test key.
package com.cmb.polypay;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.meltara.util.MD5Utils;
import com.meltara.util.SM2Util;
import com.meltara.util.SignatureUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class PolypayServer {

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        settings.load(new FileReader("stubs/application.properties", StandardCharsets.UTF_8));
        URI url = URI.create(settings.getProperty("cmb.url"));
        ObjectMapper mapper = new ObjectMapper();
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            try (exchange) {
                Map<String, String> request = mapper.readValue(exchange.getRequestBody(), Map.class);
                String apisign = MD5Utils.getMD5Content(SignatureUtil.getSignContent(Map.of(
                        "appid", settings.getProperty("cmb.appId"), "secret", settings.getProperty("cmb.appSecret"),
                        "sign", request.get("sign"), "timestamp", exchange.getRequestHeaders().getFirst("timestamp"))))
                        .toLowerCase();
                String sign = request.remove("sign");
                Map<String, String> answer = new TreeMap<>();
                if (!apisign.equals(exchange.getRequestHeaders().getFirst("apisign"))) {
                    answer.putAll(Map.of("returnCode", "FAIL", "errCode", "APISIGN_ERROR", "respMsg", "apisign校验失败"));
                } else if (!SM2Util.sm2Check(SignatureUtil.getSignContent(request), sign,
                        settings.getProperty("stub.merchantPublicKey"))) {
                    answer.putAll(Map.of("returnCode", "FAIL", "errCode", "SIGN_ERROR", "respMsg", "sign验签失败"));
                } else {
                    String orderId = mapper.readTree(request.get("biz_content")).path("orderId").asText();
                    answer.putAll(Map.of("returnCode", "SUCCESS", "respMsg", "二维码申请成功",
                            "qrcode", url.resolve("/qrcode/" + orderId).toString()));
                }
                answer.put("sign", SM2Util.sm2Sign(SignatureUtil.getSignContent(answer),
                        settings.getProperty("stub.platformPrivateKey")));
                byte[] body = mapper.writeValueAsBytes(answer);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        server.start();
        System.out.println("招行聚合支付模拟服务已启动：" + url);
    }
}
