/*
 * Loads album artwork for audio tracks from the media content provider and falls back to the app's
 * ic_bg drawable; it also draws a blurred copy of a bitmap into an ImageView. getArtwork is the
 * main path: it decodes album art in two passes, sizing the second pass with computeSampleSize.
 * When the album art can't be opened it turns to getArtworkFromFile, then to getDefaultArtwork.
 * asygetBmp wraps getArtwork to set a view background, and blur halves a bitmap, blurs it with
 * RenderScript and scales the result back up by two. All members are static, and the only shared
 * value is the base album art URI.
 */
package com.quavidex.btsmart.flashingshoe.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.widget.ImageView;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.entity.MusicInfo;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MediaUtil {
    /**
     * Base content URI for album art; getArtwork and getArtworkFromFile append an album id to it
     * to address one album's image.
     */
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * True only for null or the zero-length string; a string of spaces counts as not empty.
     */
    public static boolean isEmpty(String msg) {
        if (msg == null || msg.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Sets the background of view on the calling thread. A null info or an empty music URL
     * falls back to ic_bg.
     */
    public static void asygetBmp(final Context context, final ImageView view, final MusicInfo musicInfo) {
        Bitmap artwork;
        if (musicInfo == null) {
            artwork = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_bg);
            view.setBackground(new BitmapDrawable(artwork));
            return;
        } else if (!isEmpty(musicInfo.getMusicUrl())) {
            artwork = MediaUtil.getArtwork(context, musicInfo.get_Id(), musicInfo.getAlbumId(), true, false);
            view.setBackground(new BitmapDrawable(artwork));
        } else artwork = null;
        // Reached with null artwork when the URL is empty, or when getArtwork returned null, for
        // example after an IOException or an undecodable stream; in that second case the
        // background is set twice and ic_bg is the one that stays.
        if (artwork == null) {
            Bitmap tmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_bg);
            view.setBackground(new BitmapDrawable(tmp));
        }
    }

    /**
     * @param allowdefalut 是否需要返回默认图片
     * @param small        是否要小图
     */
    public static Bitmap getArtwork(Context context, long song_id, long album_id, boolean allowdefalut, boolean small) {
        // A negative album id means no album is known. The song's own art is tried when song_id is
        // non-negative, then the default image if allowed; otherwise the result is null.
        if (album_id < 0) {
            if (song_id >= 0) {
                Bitmap bm = getArtworkFromFile(context, song_id, -1);
                if (bm != null) {
                    return bm;
                }
            }
            if (allowdefalut) {
                return getDefaultArtwork(context, small);
            }
            return null;
        }

        ContentResolver res = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(albumArtUri, album_id);
        if (uri != null) {
            InputStream in = null;
            try {
                in = res.openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                //先取得图片大小，不加载到内存
                options.inSampleSize = 1;
                options.inJustDecodeBounds = true;
                // This pass only fills outWidth and outHeight. It reads from the stream, so that
                // stream is closed and a fresh one is opened below for the pixel decode.
                BitmapFactory.decodeStream(in, null, options);
                in.close();
                // Targets about 40 px for thumbnails and 600 px for full-size art;
                // computeSampleSize reads the outWidth and outHeight left by the bounds pass.
                if (small) {//加载小图
                    options.inSampleSize = computeSampleSize(options, 40);
                } else {//加载大图
                    options.inSampleSize = computeSampleSize(options, 600);
                }
                //经过计算后的bitmap大小
                options.inJustDecodeBounds = false;
                // Switches to a real decode at ARGB_8888 with the computed sample size; the
                // finally block closes the reopened stream.
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                //二次加载图片到内存
                in = res.openInputStream(uri);
                return BitmapFactory.decodeStream(in, null, options);
            } catch (FileNotFoundException e) {
                //没找到对应专辑图片，自定义一个图片
                Bitmap m = getArtworkFromFile(context, song_id, album_id);
                if (m != null) {
                    // A bitmap whose config is null is copied to an immutable RGB_565 bitmap. A
                    // failed copy falls back to the default only when allowdefalut is set.
                    if (m.getConfig() == null) {
                        m = m.copy(Bitmap.Config.RGB_565, false);
                        if (m == null && allowdefalut) {
                            return getDefaultArtwork(context, small);
                        }
                    }
                } else if (allowdefalut) {
                    m = getDefaultArtwork(context, small);
                }
                return m;
            } catch (IOException e) {
                // An IOException from either pass ends in the null return below, even when
                // allowdefalut is set.
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Decodes artwork through a file descriptor: it uses the song's albumart URI when albumid is
     * negative, otherwise the album art URI for albumid. When both ids are negative it throws
     * IllegalArgumentException. A missing file is logged and gives null, and the descriptor is
     * closed in finally when it was opened.
     */
    private static Bitmap getArtworkFromFile(Context context, long songid, long albumid) {
        Bitmap bm = null;

        if (albumid < 0 && songid < 0) {
            throw new IllegalArgumentException("Must specify an album or a song id");
        }

        ParcelFileDescriptor pfd = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            FileDescriptor fd = null;
            if (albumid < 0) {
                Uri uri = Uri.parse("content://media/external/audio/media/" + songid + "/albumart");
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                }
            } else {
                Uri uri = ContentUris.withAppendedId(albumArtUri, albumid);
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                }
            }
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            // The pixel decode asks for a sample size of 100, so this bitmap comes back heavily
            // reduced and much smaller than what getArtwork's own second pass produces.
            options.inSampleSize = 100;
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }

    /**
     * Both branches decode ic_bg in the same way, so the small flag does not change the result.
     */
    public static Bitmap getDefaultArtwork(Context context, boolean small) {
        Bitmap bm = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        if (small) {
            return BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_bg);
        }
        bm = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_bg);
        return bm;
    }

    /**
     * Returns an integer divisor for the bitmap's edges that keeps them near target. candidate
     * starts as the larger of w/target and h/target, and zero becomes 1. It is then lowered by one
     * for each edge that exceeds target but would fall below it after division. Example with
     * target 600 and a 1200x800 image: the candidates are 2 and 1, so candidate is 2. 1200/2 = 600
     * keeps it, but 800/2 = 400 < 600 lowers it to 1. A 30x20 image with target 40 gives 0, which
     * is returned as 1.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int target) {
        int w = options.outWidth;
        int h = options.outHeight;
        int candidateW = w / target;
        int candidateH = h / target;
        int candidate = Math.max(candidateW, candidateH);
        if (candidate == 0) {
            return 1;
        }
        if (candidate > 1) {
            if ((w > target) && (w / candidate) < target) {
                candidate -= 1;
            }
        }
        if (candidate > 1) {
            if ((h > target) && (h / candidate) < target) {
                candidate -= 1;
            }
        }
        return candidate;
    }

    /**
     * 获取模糊背景图片
     *
     * @param context 上下文
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void blur(Context context, Bitmap src, ImageView targetView) {
        // A null target view makes the call do nothing. src must be non-null, because small reads
        // its size.
        if (targetView == null) {
            return;
        }
        long startMs = System.currentTimeMillis();
        Bitmap resampleBitmap = small(src);
        // The blur result is copied into this mutable copy of the half-size bitmap, which matches
        // the allocation's size and config as copyTo requires.
        Bitmap mbmp = resampleBitmap.copy(resampleBitmap.getConfig(), true);
        // When the RenderScript package can't be found, nothing is drawn and the view keeps its
        // current image.
        if (Package.getPackage("android.renderscript") != null) {
            //创建渲染实例
            RenderScript rs = RenderScript.create(context);
            Allocation overlayAlloc = null;
            try {
                Class.forName("android.renderscript.Allocation");
                overlayAlloc = Allocation.createFromBitmap(rs, resampleBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }

            //创建Allocation对应的allocation
            Allocation blurInput = Allocation.createTyped(rs, overlayAlloc.getType());
            ScriptIntrinsicBlur blur = null;
            try {
                Class.forName("android.renderscript.ScriptIntrinsicBlur");
                blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }

            //设置渲染半径(0 < radius <= 25)
            blur.setRadius(20f);
            //设置blur的输入allocation,blur是通过将一个allocation复制到另一个allocation来做模糊处理的过程
            blur.setInput(overlayAlloc);
            //运行脚本，模糊结果写入blurInput
            blur.forEach(blurInput);
            //将结果复制到mbmp中
            blurInput.copyTo(mbmp);
            // A 400x300 source is blurred at 200x150 and shown here at 400x300.
            targetView.setImageBitmap(big(mbmp));

            //回收渲染实例
            rs.destroy();
            // Logs the elapsed time from entry to this point under the PlayerFragment tag.
            Log.d("PlayerFragment", "blur take away:" + (System.currentTimeMillis() - startMs) + "ms");

        }
    }

    private static Bitmap big(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Doubles both edges with filtering, undoing small's halving.
        matrix.postScale(2, 2); //长和宽放大缩小的比例
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    /***
     * 图片的缩放方法
     *
     * @param bgimage   ：源图片资源
     */
    private static Bitmap small(Bitmap bgimage) {
        // Halves both edges with filtering, so the blur runs on a quarter of the pixels.
        float scale = 0.5f;
        // 获取这个图片的宽和高
        int width = bgimage.getWidth();
        int height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix, true);
    }
}
