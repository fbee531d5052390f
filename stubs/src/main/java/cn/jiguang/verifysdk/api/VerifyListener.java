/* Stand-in for JVerification (cn.jiguang.verifysdk.api), not served by the registry: one-key login result. */
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
