package com.igaworks.liveops.common;

/**
 * Called once per request with either the response text or an exception, never both.
 */
public interface ILiveOpsHTTPSCallback {
    /**
     * HTTP 통신 결과를 확인하기 위한 callback 메소드로, 성공 또는 실패 시 호출되게 된다.
     * @param jsonStr : 통신으로 받은 결과 string
     * @param exception : 통신 중 오류가 발생하였을 경우, 해당 오류 객체를 받는다.
     */
    void callback(String jsonStr, Exception exception);
}
