/*
 * Formats receipt text and sends it to a printer stream. setOutputStream stores one static stream
 * shared by all calls, so it must be set before selectCommand or printText, which write and flush
 * immediately. printTwoData and printThreeData only build padded strings. Their widths count GBK
 * bytes, where a Chinese character takes two and an ASCII character one.
 */
package com.ralnodor.ypd.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 蓝牙小票打印：ESC/POS 指令与文字写入打印机的输出流（58mm 纸，每行 32 个字节）
 */
public class PrintUtils {

    private static final int LINE_BYTE_SIZE = 32;
    private static final Charset GBK = Charset.forName("GBK");
    /**
     * Shared by every call. While it is null, write throws NullPointerException, which its catch
     * does not cover.
     */
    private static OutputStream outputStream;

    /**
     * Command byte sequences that selectCommand writes as they are.
     */
    public static final byte[] RESET = {0x1b, 0x40};
    public static final byte[] ALIGN_LEFT = {0x1b, 0x61, 0x00};
    public static final byte[] ALIGN_CENTER = {0x1b, 0x61, 0x01};
    public static final byte[] BOLD = {0x1b, 0x45, 0x01};
    public static final byte[] BOLD1 = {0x1b, 0x45, 0x01, 0x1d, 0x21, 0x11};
    public static final byte[] BOLD_CANCEL = {0x1b, 0x45, 0x00};
    public static final byte[] NORMAL = {0x1d, 0x21, 0x00};
    public static final byte[] DOUBLE_HEIGHT = {0x1d, 0x21, 0x01};
    public static final byte[] DOUBLE_HEIGHT_WIDTH = {0x1d, 0x21, 0x11};
    public static final byte[] LINE_SPACING_DEFAULT = {0x1b, 0x32};
    public static final byte[] FEED_PAPER_CUT = {0x1d, 0x56, 0x42, 0x00};

    public static void setOutputStream(OutputStream os) {
        outputStream = os;
    }

    public static void selectCommand(byte[] command) {
        write(command);
    }

    public static void printText(String text) {
        write(text.getBytes(GBK));
    }

    private static void write(byte[] bytes) {
        try {
            // Flushing after each write sends every command or text piece at once instead of
            // leaving it buffered.
            outputStream.write(bytes);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static int width(String s) {
        return s.getBytes(GBK).length;
    }

    private static String spaces(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** 左右两列：左边靠左，右边靠右 */
    public static String printTwoData(String leftText, String rightText) {
        // At least one space keeps the columns apart when they overflow the line. Example: "合计" is
        // 4 bytes and "12.00" is 5, giving 32-4-5 = 23 spaces.
        return leftText + spaces(Math.max(1, LINE_BYTE_SIZE - width(leftText) - width(rightText))) + rightText;
    }

    /** 三列：名称、数量居中、金额靠右，名称过长时换行 */
    public static String printThreeData(String leftText, String middleText, String rightText) {
        // Example: middle "x2" is 2 bytes, so it starts at 16-1 = 15. Left "米饭" (4 bytes) is
        // followed by 11 spaces, and right "8.00" is preceded by 32-15-2-4 = 11 spaces, totalling
        // 32.
        int middleStart = LINE_BYTE_SIZE / 2 - width(middleText) / 2;
        StringBuilder sb = new StringBuilder(leftText);
        // A name that reaches the middle column ends its line, and the quantity starts on the next
        // line after middleStart spaces.
        if (width(leftText) >= middleStart) {
            sb.append("\n").append(spaces(middleStart));
        } else {
            sb.append(spaces(middleStart - width(leftText)));
        }
        sb.append(middleText);
        sb.append(spaces(Math.max(1, LINE_BYTE_SIZE - middleStart - width(middleText) - width(rightText))));
        sb.append(rightText);
        return sb.toString();
    }
}
