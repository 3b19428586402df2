/*
 * Checks identity card numbers: 18 digits whose last character is a weighted check code, or the
 * older 15-digit form with a two-digit year. Both forms must also start with a province code from
 * 11 to 82 and carry a real birth date that is not in the future.
 */
package com.valtaren.littledoctorb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号校验：18位（校验码 ISO 7064 MOD 11-2）或旧15位
 */
public class IdcardValidator {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        if (idcard.matches("\\d{15}")) {
            // The 15-digit form stores a six-digit yyMMdd birth date at positions 6 to 11, so "19"
            // is put in front; for example, 850312 becomes 19850312.
            return isArea(idcard) && isDate("19" + idcard.substring(6, 12));
        }
        if (!idcard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        // Each of the first 17 digits is multiplied by its weight, and the sum mod 11 indexes
        // CHECK_CODES; for example, a remainder of 2 expects X, in either case.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(idcard.charAt(17)) == CHECK_CODES.charAt(sum % 11)
                && isArea(idcard) && isDate(idcard.substring(6, 14));
    }

    // 省级代码 11..82
    private boolean isArea(String idcard) {
        int code = Integer.parseInt(idcard.substring(0, 2));
        return code >= 11 && code <= 82;
    }

    // yyyyMMdd 是真实日期且不在将来
    private boolean isDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            // Non-lenient parsing rejects dates such as 19850231, and any date after the current
            // moment fails.
            return !format.parse(date).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
