package com.meltara.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class HclcCmbPolyControllerTest {
    @Autowired
    MockMvc mockMvc;

    @Test
    void placeholderKeyCannotSign() throws Exception {
        mockMvc.perform(post("/hclc/cmb/poly/qrcode").contentType(MediaType.APPLICATION_JSON).content("{\"orderId\":\"A001\"}"))
                .andExpect(content().json("{\"errCode\":\"服务器问题\"}", true));
    }
}
