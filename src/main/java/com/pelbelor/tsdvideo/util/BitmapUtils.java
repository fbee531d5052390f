/*
 * Loads a skin background from a file in up to three steps. loadSkinnedBitmap decodes and crops
 * through loadCroppedBitmap, which doubles the size of the result. If skin data is given,
 * applySkinColors then maps each pixel's grey level to one of five skin colours. Each step
 * recycles the bitmap it was given once a distinct result exists, so a caller must use only the
 * returned bitmap and never keep a reference to one it passed in.
 */
package com.pelbelor.tsdvideo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;

import com.pelbelor.tsdvideo.entity.RspSkin;

/**
 * 加载图片资源，主要处理皮肤背景
 */

public class BitmapUtils {

    /**
     * Images exactly this wide are never cropped, only doubled; the fields are public and
     * non-final, so other code can change them.
     */
    public static int SCALE_WIDTH_LARGE = 1191;
    public static int SCALE_WIDTH_SMALL = 670;

    /**
     * 默认是灰色系皮肤，若需要特定颜色数据则根据传过来颜色处理
     * 从文件加载背景资源
     * @param bitmapPath 背景的文件路径
     * @param co_x 裁剪起始位置 X
     * @param co_y 裁剪起始位置 Y
     * @param width 裁剪区域的宽
     * @param height 裁剪区域的高
     * @param rspSkin 皮肤颜色数据（用于将背景图片的灰阶转换成目标颜色）
     */
    public static Bitmap loadSkinnedBitmap(String bitmapPath, int co_x, int co_y, int width, int height, RspSkin rspSkin) {
        // 加载裁剪后的背景
        Bitmap bitmap = loadCroppedBitmap(bitmapPath, co_x, co_y, width, height);
        // With no skin data the cropped, doubled bitmap is returned without recolouring; a null
        // from decoding passes straight through.
        if (rspSkin != null) {
            bitmap = applySkinColors(bitmap, rspSkin);
        }
        return bitmap;
    }


    public static Bitmap loadCroppedBitmap(String path, int x, int y, int width, int height) {
        // decode成Bitmap
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            //文件不存在
            return null;
        }
        //特殊图片，宽1191px或670px
        //以免出错，此处直接将这两次图片排除解析
        if (bitmap.getWidth() != SCALE_WIDTH_SMALL && bitmap.getWidth() != SCALE_WIDTH_LARGE) {
            // Crops only when the region fits. Example: a 400x300 image with x=50, width=200, y=0,
            // height=300 is cropped to 200x300 and returned as 400x600; if the region does not
            // fit, the whole image is doubled instead.
            if (bitmap.getWidth() >= x + width && bitmap.getHeight() >= y + height) {
                bitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
            }
        }
        // 图片像素放大两倍
        return scaleBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2);
    }

    /**
     * 放大缩小图片
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The ratio is target size over current size, so doubling a 200 px width gives 2.0.
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        // With filtering off, pixels are copied without smoothing, which keeps the exact grey
        // values that applySkinColors later sorts into bands.
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);


        // createBitmap can return the source itself, so the source is recycled only when a
        // separate bitmap came back.
        if (bitmap != scaledBitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return scaledBitmap;
    }


    /**
     * 修改指定的bitmap完成换肤配色要求
     */
    public static Bitmap applySkinColors(Bitmap bitmap, RspSkin rspSkin) {
        // Returns null for a missing or already recycled bitmap. Color.parseColor below throws
        // IllegalArgumentException if any skin colour string cannot be parsed.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        //相似色color
        // 目前的逻辑，5，4，3，2，1，依次为浅到深，
        int similar1 = Color.parseColor(rspSkin.similar1_color_rgb);
        int similar2 = Color.parseColor(rspSkin.similar2_color_rgb);
        int similar3 = Color.parseColor(rspSkin.similar3_color_rgb);
        int similar4 = Color.parseColor(rspSkin.similar4_color_rgb);
        int similar5 = Color.parseColor(rspSkin.similar5_color_rgb);
        //查看color
        int question_color = Color.parseColor(rspSkin.question_color_rgb);

        //获取bitmap的宽和高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Every pixel is read into one array in row order, with stride equal to the width.
        int count = width * height;
        int[] pixels = new int[count];
        //将这些像素读出放到pixels数组内
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < count; i++) {
            // A value of 0 is fully transparent black; such pixels stay as they are.
            if (pixels[i] == 0) {//透明直接跳过

            } else {
                //灰度值根据比例公式给出算法
                // 获取此点颜色
                int red = Color.red(pixels[i]);
                int green = Color.green(pixels[i]);
                int blue = Color.blue(pixels[i]);
                // Only pure white becomes transparent, whatever its alpha; (254,254,254) is not
                // white and falls through to the grey bands.
                if (red == 255 && green == 255 && blue == 255) {//白色直接透明
                    pixels[i] = 0;
                } else {
                    // The weights sum to 991, so a grey of (200,200,200) scores 198200/1000 = 198
                    // and falls in the 150–199 band, becoming similar3. Scores of 230 and above
                    // map to similar5, 200–229 to similar4, 75–149 to similar2 and below 75 to
                    // similar1.
                    int grey = (red * 299 + green * 578 + blue * 114) / 1000;
                    if (grey >= 230) {
                        pixels[i] = similar5;
                    } else if (grey >= 200) {
                        pixels[i] =similar4;
                    } else if (grey >= 150) {
                        pixels[i] = similar3;
                    } else if (grey >= 75) {
                        pixels[i] = similar2;
                    } else {
                        pixels[i] = similar1;
                    }
                }
            }

        }
        //按照新生成的pixles数组给我们的bitmap对象赋值
        Bitmap skinnedBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);

        // The input is recycled here, so the bitmap the caller passed in can no longer be drawn.
        if (skinnedBitmap != bitmap) {
            //释放赋值前的bitmap对象
            bitmap.recycle();
        }

        return skinnedBitmap;
    }
}
