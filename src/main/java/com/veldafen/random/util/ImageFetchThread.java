/*
 * Background thread that builds a thumbnail for one key. It asks the site client for stored data,
 * then decrypts and decodes it when the reply reports success. Otherwise it falls back to the icon
 * resource chosen for the file path, and it sends the bitmap to the handler.
 */
package com.veldafen.random.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

final class ImageFetchThread extends Thread {
    ImageFetchThread(ImageLoader loader, String key, String uri, Handler handler) {
        super();
        owner = loader;
        this.key = key;
        fullpath = uri;
        this.handler = handler;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {

        Bitmap bmp = null;
        try {
            Map<String, Object> map = owner.dataStore.getThumb(key);
            if (map != null) {
                // A missing "state" entry unboxes null and throws, which skips the icon fallback
                // and leaves nothing to send.
                boolean succeed = (Boolean) map.get("state");
                if (succeed) {
                    String base64 = (String) map.get("result");
                    if (base64 != null) {
                        byte[] data = CryptoHelper.decrypt(base64.getBytes());
                        bmp = Utility.decodeBitmap(data);
                    }
                }
            }
            if (bmp == null) {
                // Also reached when decryption or decoding yields no bitmap.
                int res = Utility.getFileIconRes(fullpath);
                bmp = BitmapFactory.decodeResource(owner.context.getResources(),
                        res);
            }
        } catch (Exception e) {
            Utility.logException(e);
        }

        if (bmp != null) {
            Message msg = handler.obtainMessage(0, bmp);
            handler.sendMessage(msg);
        }
    }

    final ImageLoader owner;
    private final String key;
    private final String fullpath;
    private final Handler handler;
}
