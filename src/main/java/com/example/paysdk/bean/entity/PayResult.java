/*
 * Parses the status part out of Alipay's semicolon-separated result string in the constructor and
 * keeps only that part.
 */
package com.example.paysdk.bean.entity;

import android.text.TextUtils;

/**
 * Alipay's answer string, "resultStatus={9000};result={...};memo={...}": the status part. A
 * missing or malformed status stays null.
 */
public class PayResult {
    private static final String STATUS = "resultStatus={";
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Each part is checked in turn, so a later matching part overwrites an earlier one.
        for (String resultParam : rawResult.split(";")) {
            int end = resultParam.lastIndexOf("}");
            // Example: "resultStatus={9000}" has its last "}" at index 18, and STATUS is 14
            // characters long, so substring(14, 18) gives "9000". With "resultStatus={}" the
            // result is the empty string. If there is no "}", end is -1 and the part is skipped.
            if (resultParam.startsWith(STATUS) && end >= STATUS.length()) {
                resultStatus = resultParam.substring(STATUS.length(), end);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
