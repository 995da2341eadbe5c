package com.qq.tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CommonUtils {

    /**
     * Plain decimal text with up to six decimals and no grouping, such as "2.5" for 2.5. The
     * separator is always '.', so the text parses back as a double whatever the locale.
     */
    public static String getDecimalFormat(double value) {
        return new DecimalFormat("0.######", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value);
    }
}
