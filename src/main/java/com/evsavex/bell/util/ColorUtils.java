/*
 * Sorts every pixel of a bitmap into one of ten named RGB ranges and reports each range's share of
 * the image as a percentage string keyed by its name. Images come from a resource id (drawn into a
 * new bitmap), from a file path (decoded from a stream) or as a bitmap directly, and all three
 * paths end in analyseColor(Bitmap). Counting fills the static mMap, which parcentage then reads,
 * so the two must run in that order, and every call shares and overwrites the same map.
 */
package com.evsavex.bell.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * @description <p>通过图片解析RGB颜色</p>
 */
public class ColorUtils {

    private static final String TAG = ColorUtils.class.getSimpleName();

    //定义十种颜色rgb范围
    public enum MyColor {
        /**
         * Each constant holds inclusive min and max bounds for red, green and blue on the 0 to 255
         * scale, plus a display name. The ranges overlap, so the order of checks in find, not this
         * declaration order, decides which constant a pixel gets.
         */
        COLOR_BLACK(0, 66, 0, 66, 0, 66, "黑色", 0f),
        COLOR_WHITE(230, 255, 230, 255, 230, 255, "白色", 0f),
        COLOR_GRAY(67, 190, 67, 190, 67, 190, "灰色", 0f),
        COLOR_RED(70, 255, 0, 200, 0, 200, "红色", 0f),
        COLOR_YELLOW(220, 255, 140, 230, 0, 160, "黄色", 0f),
        COLOR_ORANGE(200, 255, 85, 110, 0, 61, "橙色", 0f),
        COLOR_GREEN(0, 127, 60, 255, 0, 205, "绿色", 0f),
        COLOR_CHING(0, 160, 120, 255, 84, 255, "青色", 0f),
        COLOR_BLUE(0, 25, 25, 60, 150, 255, "蓝色", 0f),
        COLOR_PURPLE(80, 218, 32, 112, 64, 250, "紫色", 0f);
        private int rMin;
        private int rMax;
        private int gMin;
        private int gMax;
        private int bMin;
        private int bMax;
        private String name;
        /**
         * Share from 0 to 1, written by parcentage for the latest image; constants absent from a
         * later image keep their older value.
         */
        private double parcent;//百分比

        private MyColor(int rMin, int rMax, int gMin, int gMax, int bMin, int bMax, String name, double parcent) {
            this.rMin = rMin;
            this.rMax = rMax;
            this.gMin = gMin;
            this.gMax = gMax;
            this.bMin = bMin;
            this.bMax = bMax;
            this.name = name;
            this.parcent = parcent;
        }

        public int getrMin() {
            return rMin;
        }

        public int getrMax() {
            return rMax;
        }

        public int getgMin() {
            return gMin;
        }

        public int getgMax() {
            return gMax;
        }

        public int getbMin() {
            return bMin;
        }

        public int getbMax() {
            return bMax;
        }

        public String getName() {
            return name;
        }

        public double getParcent() {
            return parcent;
        }

        public void setParcent(double parcent) {
            this.parcent = parcent;
        }

        /**
         * Counts logged misses across all calls and is never reset, so at most 20 misses are
         * logged for the life of the process.
         */
        static int findCount = 0;

        /**
         * Tests the ranges in a fixed order (black, white, gray, blue, COLOR_CHING, green, orange,
         * yellow, purple, red) and returns the first that holds all three channels. For example,
         * (100, 100, 100) also fits red and purple but returns COLOR_GRAY, while (255, 0, 255)
         * fits none and returns null.
         */
        public static MyColor find(double r, double g, double b) {
            if (r <= COLOR_BLACK.rMax && r >= COLOR_BLACK.rMin && g <= COLOR_BLACK.gMax && g >= COLOR_BLACK.gMin && b <= COLOR_BLACK.bMax && b >= COLOR_BLACK.bMin) {
                return COLOR_BLACK;
            } else if (r <= COLOR_WHITE.rMax && r >= COLOR_WHITE.rMin && g <= COLOR_WHITE.gMax && g >= COLOR_WHITE.gMin && b <= COLOR_WHITE.bMax && b >= COLOR_WHITE.bMin) {
                return COLOR_WHITE;
            } else if (r <= COLOR_GRAY.rMax && r >= COLOR_GRAY.rMin && g <= COLOR_GRAY.gMax && g >= COLOR_GRAY.gMin && b <= COLOR_GRAY.bMax && b >= COLOR_GRAY.bMin) {
                return COLOR_GRAY;
            } else if (r <= COLOR_BLUE.rMax && r >= COLOR_BLUE.rMin && g <= COLOR_BLUE.gMax && g >= COLOR_BLUE.gMin && b <= COLOR_BLUE.bMax && b >= COLOR_BLUE.bMin) {
                return COLOR_BLUE;
            } else if (r <= COLOR_CHING.rMax && r >= COLOR_CHING.rMin && g <= COLOR_CHING.gMax && g >= COLOR_CHING.gMin && b <= COLOR_CHING.bMax && b >= COLOR_CHING.bMin) {
                return COLOR_CHING;
            } else if (r <= COLOR_GREEN.rMax && r >= COLOR_GREEN.rMin && g <= COLOR_GREEN.gMax && g >= COLOR_GREEN.gMin && b <= COLOR_GREEN.bMax && b >= COLOR_GREEN.bMin) {
                return COLOR_GREEN;
            } else if (r <= COLOR_ORANGE.rMax && r >= COLOR_ORANGE.rMin && g <= COLOR_ORANGE.gMax && g >= COLOR_ORANGE.gMin && b <= COLOR_ORANGE.bMax && b >= COLOR_ORANGE.bMin) {
                return COLOR_ORANGE;
            } else if (r <= COLOR_YELLOW.rMax && r >= COLOR_YELLOW.rMin && g <= COLOR_YELLOW.gMax && g >= COLOR_YELLOW.gMin && b <= COLOR_YELLOW.bMax && b >= COLOR_YELLOW.bMin) {
                return COLOR_YELLOW;
            } else if (r <= COLOR_PURPLE.rMax && r >= COLOR_PURPLE.rMin && g <= COLOR_PURPLE.gMax && g >= COLOR_PURPLE.gMin && b <= COLOR_PURPLE.bMax && b >= COLOR_PURPLE.bMin) {
                return COLOR_PURPLE;
            } else if (r <= COLOR_RED.rMax && r >= COLOR_RED.rMin && g <= COLOR_RED.gMax && g >= COLOR_RED.gMin && b <= COLOR_RED.bMax && b >= COLOR_RED.bMin) {
                return COLOR_RED;
            } else {
                if (findCount < 20) {
                    Log.i(TAG, "find| r : " + r + ",g : " + g + ",b : " + b);
                    ++findCount;
                }
            }
            return null;
        }
    }

    /**
     * Pixel count per MyColor for the latest bitmap, including a null key for pixels that find
     * could not place.
     */
    private static Map<MyColor, Integer> mMap = new HashMap<MyColor, Integer>();//记录各个颜色对应的像素点数量

    /**
     * 通过资源id获取图片，并解析其中的RGB数据
     *
     * @param context
     * @param resId
     */
    public static Map<String, String> analyseColor(Context context, int resId) {
        // There is no try block here, so a failed resource lookup or bitmap creation reaches the
        // caller instead of yielding null.
        Drawable drawable = getDrawableFromResources(context, resId);
        Bitmap bitmap = getBitmapFormDrawable(drawable);
        return analyseColor(bitmap);
    }

    /**
     * 通过文件名获取图片，并解析其中的RGB数据
     *
     * @param filePath
     */
    public static Map<String, String> analyseColor(String filePath) {
        Map<String, String> parcentageMap = null;
        FileInputStream fileInputStream = null;
        Log.i(TAG, "analyseColor| ");
        try {
            //从文件名读取图片
            fileInputStream = new FileInputStream(filePath);
            //把输入流转化为位图对象
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
            // decodeStream yields null for data it cannot decode, and analyseColor(Bitmap) turns
            // that into a null result.
            parcentageMap = analyseColor(bitmap);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            // Closes the stream whether or not decoding succeeded; any failure before this leaves
            // the result null.
            try {
                //关闭输入流
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        return parcentageMap;
    }

    /**
     * 解析bitmap的RGB数据
     *
     * @param bitmap
     * @return 返回一个map，key为颜色名，value为对应颜色的百分比
     */
    public static Map<String, String> analyseColor(Bitmap bitmap) throws NullPointerException {
        Map<String, String> parcentageMap = null;
        try {
            if (bitmap == null) {
                // This is thrown inside the try, so it is caught and logged below and the method
                // returns null instead of propagating it.
                throw new NullPointerException("bitmap is null.");
            }

            //清空上一次的统计结果
            mMap.clear();
            int width = bitmap.getWidth();//图片宽
            int hight = bitmap.getHeight();//图片高
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < hight; j++) {
                    // getPixel returns a packed ARGB int, and only its red, green and blue parts
                    // are used, so alpha plays no part in the match.
                    MyColor myColor = MyColor.find(Color.red(bitmap.getPixel(i, j)), Color.green(bitmap.getPixel(i, j)), Color.blue(bitmap.getPixel(i, j)));
                    // Unmatched pixels are counted under the null key, which parcentage skips, so
                    // the percentages add up to less than 100 when some pixels fit no range.
                    if (!mMap.containsKey(myColor)) {
                        mMap.put(myColor, 1);
                    } else {
                        mMap.put(myColor, mMap.get(myColor) + 1);
                    }
                }
            }
            // The total counts every pixel, matched or not; a 10 by 12 bitmap gives 120.
            parcentageMap = parcentage(width * hight);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return parcentageMap;
    }

    /**
     * 计算各个颜色对应的百分比
     *
     * @param allCounts
     */
    public static Map<String, String> parcentage(int allCounts) {
        // For each non-null entry the share is count divided by allCounts. For example, 30 gray
        // pixels out of 120 give 0.25, stored as "25.0%" under 灰色. An empty mMap gives an empty
        // map.
        Map<String, String> parcentageMap = new HashMap<String, String>();
        for (Map.Entry<MyColor, Integer> entry : mMap.entrySet()) {
            MyColor key = entry.getKey();
            if (key != null) {
                key.setParcent(entry.getValue() * 1.0 / allCounts);
                Log.i(TAG, "parcentage| name : " + key.getName() + ",parcent : " + key.getParcent() * 100 + "%");
                parcentageMap.put(key.getName(), key.getParcent() * 100 + "%");
            }
        }
        return parcentageMap;
    }

    /**
     * 通过Drawable获取Bitmap对象
     *
     * @param drawable
     */
    public static Bitmap getBitmapFormDrawable(Drawable drawable) {
        // Opaque drawables get the 16-bit RGB_565 format and others get ARGB_8888, which keeps
        // transparency; the bitmap takes the drawable's intrinsic width and height.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap before drawing, or the drawable draws at whatever
        // bounds it had before.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 通过资源文件id获取drawable对象
     *
     * @param context
     * @param resId
     */
    public static Drawable getDrawableFromResources(Context context, int resId) {
        Resources r = context.getResources();
        Drawable drawable = r.getDrawable(resId);
        return drawable;
    }
}
