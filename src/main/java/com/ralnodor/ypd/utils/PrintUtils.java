package com.ralnodor.ypd.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/** ESC/POS receipt printing helper. TEMPORARY copy in branch issue10: issue 4 owns PrintUtils; replace with its file when it lands. */
public class PrintUtils {
    private static OutputStream outputStream;
    public static final byte[] RESET = {0x1b, 0x40};
    public static final byte[] ALIGN_LEFT = {0x1b, 0x61, 0x00};
    public static final byte[] ALIGN_CENTER = {0x1b, 0x61, 0x01};
    public static final byte[] BOLD = {0x1b, 0x45, 0x01};
    public static final byte[] BOLD1 = {0x1b, 0x45, 0x01};
    public static final byte[] BOLD_CANCEL = {0x1b, 0x45, 0x00};
    public static final byte[] NORMAL = {0x1d, 0x21, 0x00};
    public static final byte[] DOUBLE_HEIGHT = {0x1d, 0x21, 0x01};
    public static final byte[] DOUBLE_HEIGHT_WIDTH = {0x1d, 0x21, 0x11};
    public static final byte[] LINE_SPACING_DEFAULT = {0x1b, 0x32};
    public static final byte[] FEED_PAPER_CUT = {0x1d, 0x56, 0x42, 0x00};
    public static void setOutputStream(OutputStream os) { outputStream = os; }
    public static void selectCommand(byte[] c) { write(c); }
    public static void printText(String t) { write(t.getBytes(Charset.forName("GBK"))); }
    private static void write(byte[] b) { try { outputStream.write(b); outputStream.flush(); } catch (IOException e) { e.printStackTrace(); } }
    public static String printTwoData(String a, String b) { return a + "  " + b; }
    public static String printThreeData(String a, String b, String c) { return a + "  " + b + "  " + c; }
}
