package com.fensazo.mgfy.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Hands a saved file to the media scanner so galleries show it.
 */
public class MediaScannerConnectionUtils {

    public static void refresh(Context context, String path) {
        // null MIME types let the scanner infer them. With no callback, the call does not wait for
        // the scan.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
