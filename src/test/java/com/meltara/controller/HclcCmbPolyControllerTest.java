/*
 * Calls the QR-code endpoint through MockMvc in three Spring contexts: the default properties, the
 * properties file under stubs that points the service at the local PolypayServer, and that file
 * with cmb.publicKey replaced. Nested classes add their property sources on top of the enclosing
 * configuration, so each nested level gets its own context. The server is started once, before any
 * test, and stays up for all of them.
 */
package com.meltara.controller;

import static org.hamcrest.Matchers.endsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.cmb.polypay.PolypayServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class HclcCmbPolyControllerTest {
    @Autowired
    MockMvc mockMvc;

    @BeforeAll
    static void startStandIn() throws Exception {
        // main returns right after the server starts; its threads keep serving requests in the
        // background.
        PolypayServer.main(new String[0]);
    }

    static ResultActions order(MockMvc mockMvc, String orderId) throws Exception {
        // The orderId is put into the JSON text unescaped, so IDs used here must not contain
        // quotes; txnAmt is always 100.
        return mockMvc.perform(post("/hclc/cmb/poly/qrcode").contentType(MediaType.APPLICATION_JSON)
                .content("{\"orderId\":\"" + orderId + "\",\"txnAmt\":\"100\"}"));
    }

    @Test
    void placeholderKeyCannotSign() throws Exception {
        // Strict comparison: the body must be exactly this one field, so any extra field such as
        // qrcode fails the test.
        order(mockMvc, "A001").andExpect(content().json("{\"errCode\":\"服务器问题\"}", true));
    }

    @Nested
    @TestPropertySource("file:stubs/application.properties")
    class WithStandIn {
        @Autowired
        MockMvc standInMockMvc;

        @Test
        void eachOrderGetsItsQrcode() throws Exception {
            for (String orderId : new String[] {"A001", "A002"}) {
                // The qrcode must end with /orderId, which the server builds from biz_content, so
                // looping over two IDs shows each answer follows its own order.
                order(standInMockMvc, orderId).andExpect(jsonPath("$.qrcode").value(endsWith("/" + orderId)))
                        .andExpect(jsonPath("$.respMsg").isNotEmpty());
            }
        }

        @Nested
        @TestPropertySource(properties = "cmb.publicKey=${stub.merchantPublicKey}")
        class AnswerSignedByAnotherKey {
            @Autowired
            MockMvc otherKeyMockMvc;

            @Test
            void givesErrCodeAndNoQrcode() throws Exception {
                order(otherKeyMockMvc, "A003").andExpect(jsonPath("$.errCode").hasJsonPath())
                        .andExpect(jsonPath("$.qrcode").doesNotHaveJsonPath());
            }
        }
    }
}
