package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import app.util.AppUtils;

/**
 * Adds the premium frame to the loaded bitmap through AppUtils.applyPremiumFrame and keeps the
 * Context that call needs.
 */
public class ContextBitmapTransform extends BitmapTransformation {
    Context context;

    public ContextBitmapTransform(Context context) {
        this.context = context;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The class name identifies this transformation in the cache key.
        messageDigest.update(ContextBitmapTransform.class.getName().getBytes(Key.CHARSET));
    }

    /**
     * <p/>
     * 把Bitmap轉成需要的Bitmap返回, 所有變換應該在這個成員函數中完成
     *
     * @param pool        : 保持、重複的Bitmap
     * @param source      : 需要轉化的Bitmap
     * @param outWidth    : Target with
     * @param outHeight   : Target Height
     * @return Bitmap : Transfer 後的Bitmap
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The pool and the target size are ignored, so the output size is whatever
        // applyPremiumFrame returns.
        return AppUtils.applyPremiumFrame(context, source);
    }
}
