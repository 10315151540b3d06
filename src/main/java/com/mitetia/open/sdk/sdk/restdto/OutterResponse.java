/*
 * Holds a result header and an untyped body. Success is read from the header's error code, and the
 * body can be converted to a requested type. Setters return the instance so calls chain.
 */
package com.mitetia.open.sdk.sdk.restdto;

import com.mitetia.open.sdk.json.JsonKit;

public class OutterResponse {

    /**
     * 处理结果信息
     */
    private Head head;

    /**
     * 返回数据
     */
    private Object body;

    public Head getHead() {
        return head;
    }

    public OutterResponse setHead(Head head) {
        this.head = head;
        return this;
    }

    public static class Head {

        /**
         * 返回结果
         */
        private String errorCode;//返回结果

        /**
         * 返回说明
         */
        private String errorMsg;

    }

    /**
     * Success only when errorCode is exactly the string "0"; head must be set before calling.
     */
    public boolean isSuccess() {
        return "0".equals(head.errorCode);
    }

    public boolean isFailed() {
        return ! isSuccess();
    }

    public Object getBody() {
        return body;
    }

    /**
     * Converts by serializing the body to JSON and parsing that text back as the given type.
     */
    public <T> T getBody(Class<T> type) {
        String json = JsonKit.toString(this.body);
        return JsonKit.fromJson(json, type);
    }

    public OutterResponse setBody(Object body) {
        this.body = body;
        return this;
    }


}
