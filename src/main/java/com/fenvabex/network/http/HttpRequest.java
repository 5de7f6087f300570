/*
 * Immutable request holder built by ClientBuilder. It carries only a JSON body string, which stays
 * null if addBodyParams is never called; HttpUtils then sends an empty body.
 */
package com.fenvabex.network.http;

/**
 * 请求参数，body 为 JSON 字符串
 */
public class HttpRequest {
    private final String bodyParams;

    private HttpRequest(ClientBuilder builder) {
        bodyParams = builder.bodyParams;
    }

    public String getBodyParams() {
        return bodyParams;
    }

    public static class ClientBuilder {
        private String bodyParams;

        public ClientBuilder addBodyParams(String json) {
            bodyParams = json;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
