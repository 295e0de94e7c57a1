/*
 * Builds a five-part code joined by "-" from random characters and values derived from the current
 * time in seconds. secondString sets the static time fields that thirdString and fourthString read
 * afterwards, so getCode's left-to-right order is required. The parts are two random
 * five-character strings, six digits, an elapsed count and twelve digits.
 */
package com.cyrivex.kzj.util;

import java.security.SecureRandom;
import java.util.Random;

public class TokenCode {
    /**
     * The 62 letters and digits drawn from for the random parts.
     */
    static String AZaz09 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    static Random r = new SecureRandom();
    static long service_time = 1463457878;
    private static String code = "";
    private static long time;
    private static long now_service_time;


    public static String getCode() {
        // Calls run left to right, so secondString sets the time fields before thirdString and
        // fourthString read them.
        code = firstString() + "-" + firstString() + "-" + secondString() + "-" + thirdString() + "-" + fourthString();
        return code;
    }

    private static String firstString() {
        StringBuffer pass = new StringBuffer();
        for (int i = 0; i < 5; i++) {
            char c = AZaz09.charAt(r.nextInt(AZaz09.length()));
            pass.append(c);
        }
        return pass.toString();
    }

    private static String secondString() {
        // Concatenates the sin, cos and tenth-of-offset terms as digits and keeps the first six
        String resultStr = "";
        time = System.currentTimeMillis() / 1000;
        now_service_time = time + (time - 1463457878L);
        // With d = now_service_time - service_time, temp = (d - d/10) * 36; for example d = 100
        // gives (100 - 10) * 36 = 3240, and base = d + 10 = 110.
        long temp = (now_service_time - service_time - (now_service_time - service_time) / 10) * 36;
        double base = now_service_time + 10 - service_time;
        String algorithmResultStr = "" + (long) Math.abs((int) (Math.sin(temp) * base))
                + (long) Math.abs((int) (base * Math.cos(temp))) + (long) Math.abs((int) ((now_service_time - service_time) * 0.1));
        resultStr = algorithmResultStr.substring(0, 6);
        return resultStr;
    }

    private static String thirdString() {
        // The constant equals service_time, so this is the same d used in secondString, twice the
        // seconds elapsed since that constant.
        String nowTime = now_service_time - 1463457878L + "";
        return nowTime;
    }

    private static String fourthString() {
        String tempStr = time + "";
        // Assumes a ten-digit seconds value; the digits at odd indexes run downward from 9, then
        // the even ones upward from 0, between two random digits. For time "1234567890" the middle
        // is "0864213579", so the code has 12 characters.
        String code = r.nextInt(10) + "" + tempStr.charAt(9) + tempStr.charAt(7) + tempStr.charAt(5) + tempStr.charAt(3) + tempStr.charAt(1) + tempStr.charAt(0) + tempStr.charAt(2) + tempStr.charAt(4) + tempStr.charAt(6) + tempStr.charAt(8) + +r.nextInt(10);
        return code;
    }
}
