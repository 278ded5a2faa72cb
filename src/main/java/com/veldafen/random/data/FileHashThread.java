/*
 * Computes two hex digests for one captured file off the caller's thread: a SHA digest of the
 * file's contents, and a second SHA digest of that hex string followed by the last-modified time,
 * the byte length and a fixed suffix. Both are stored against the path and sent with the time and
 * size through SiteClient.uploadSafeInfo.
 */
package com.veldafen.random.data;

import android.content.Context;

import com.veldafen.random.util.HashUtil;
import com.veldafen.random.util.HexUtils;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

final class FileHashThread extends Thread {
    String filePath;
    Context context;
    final CaptureDataManager owner;

    FileHashThread(CaptureDataManager owner, Context context, String filePath) {
        this.owner = owner;
        this.filePath = filePath;
        this.context = context;
    }

    @Override
    public final void run() {
        super.run();
        FileInputStream fis = null;

        try {
            if (Utility.isEmpty(this.filePath)) {
                return;
            }

            File file = new File(this.filePath);
            long size = file.length();
            long updateTime = file.lastModified();
            fis = new FileInputStream(file);
            String hashString = HexUtils.toHexString(HashUtil.hashStream("SHA", fis));
            // Because time and size are hashed in, touching the file changes this digest while the
            // content digest stays the same.
            String sha1Sb = new StringBuilder(String.valueOf(hashString)).append(updateTime).append(size).append("HASH_SALT_PLACEHOLDER").toString();
            String sha1 = HexUtils.toHexString(HashUtil.hashBytes("SHA", sha1Sb.getBytes()));
            this.owner.store.updateFileHashes(this.filePath, hashString, sha1);
            SafeInfo safeInfo = new SafeInfo();
            safeInfo.setHash(hashString);
            safeInfo.setSha1(sha1);
            safeInfo.setTime("" + updateTime);
            safeInfo.setSize("" + size);
            this.owner.siteClient.uploadSafeInfo(safeInfo.getHash(), safeInfo.getSha1(), safeInfo.getTime(), safeInfo.getSize());

            return;
        } catch (Exception e) {
            Utility.logException(e);
            return;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                Utility.logException(e);
            }

        }
    }
}
