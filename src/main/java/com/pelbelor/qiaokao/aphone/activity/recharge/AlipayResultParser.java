package com.pelbelor.qiaokao.aphone.activity.recharge;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the string Alipay's PayTask.pay returns, {@code resultStatus={9000};memo={...};result={...}}.
 * The result part is either the old "key=\"value\"&..." order string or the JSON reply of the open
 * API; the trade number and the amount are taken from whichever it is. Call parse() first.
 */
public class AlipayResultParser {
    private final String raw;
    private String resultStatus = "";
    private String memo = "";
    private String result = "";

    public AlipayResultParser(String raw) {
        // null is read as empty, so every part is then empty and the status reads as a failure.
        this.raw = raw == null ? "" : raw;
    }

    public void parse() {
        // [^}]* stops at the first '}', so a status or memo that holds a brace is cut there.
        resultStatus = part("resultStatus=\\{([^}]*)\\}");
        memo = part("memo=\\{([^}]*)\\}");
        // The result is the last part and may itself hold braces (JSON), so it runs to the last '}'.
        result = part("result=\\{(.*)\\}\\s*$");
    }

    private String part(String regex) {
        // DOTALL lets a part span line breaks.
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(raw);
        return m.find() ? m.group(1) : "";
    }

    /** {status code, what it means}, e.g. {"9000", "支付成功"}. */
    public String[] getResultStatus() {
        return new String[]{resultStatus, describe(resultStatus)};
    }

    private static String describe(String status) {
        switch (status) {
            case "9000":
                return "支付成功";
            case "8000":
                return "正在处理中";
            case "4000":
                return "订单支付失败";
            case "5000":
                return "重复请求";
            case "6001":
                return "用户中途取消";
            case "6002":
                return "网络连接出错";
            // An unknown or empty code, including a missing resultStatus, is reported as a
            // failure.
            default:
                return "支付失败";
        }
    }

    /** Alipay's own message (memo); empty when it sent none. */
    public String getResultMessage() {
        return memo;
    }

    public String getOutTradeNo() {
        return field("out_trade_no");
    }

    public String getTotalFee() {
        String fee = field("total_fee");
        // total_fee comes from the order-string form, total_amount from the JSON reply.
        return TextUtils.isEmpty(fee) ? field("total_amount") : fee;
    }

    /** A value of the result part, in its order-string form (key="v") or its JSON form ("key":"v"). */
    private String field(String name) {
        // The first match wins, and a value ends at its first quote. For example
        // total_amount="1.00" and "total_amount":"1.00" both give 1.00.
        Matcher m = Pattern.compile("\"?" + name + "\"?\\s*[=:]\\s*\"([^\"]*)\"").matcher(result);
        return m.find() ? m.group(1) : "";
    }
}
