/*
 * Supplies icon bitmaps to UI controls, backed by a file cache under Device.RootPath/cache. load
 * sets a cached image at once; otherwise it shows the placeholder and starts an AsyncTask that
 * decodes a local path or fetches the URL over HTTP. When the task finishes, the listener saves
 * the bitmap as PNG and sets it only if the control is enabled and its Uri still names that cache
 * file, so a control reused for another URL keeps the newer image.
 */
package com.brararen.nxpos.Common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.brararen.nxpos.Control.Drawing;
import com.brararen.nxpos.Control.UIControl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLibrary extends AsyncTask<String, String, Object> {

    /**
     * Deleting the folder means every image is fetched again on its next load.
     */
    public static void clear() {
        Cmf.DeleteFolder(Device.RootPath + "/cache");
    }

    public static Bitmap unknown = Drawing.GetImage("unknown");

    public static Bitmap load(UIControl control, String url) {
        // control.Uri records which cache file the control currently expects, and the completion
        // callback checks it.
        final String filename = Device.RootPath + "/cache/" + Cmf.convertFilename(url);
        control.Uri = filename;
        if (Cmf.Exists(filename)) {
            Bitmap result = BitmapFactory.decodeFile(filename);
            control.setIconImage(result);
            return result;
        } else {
            control.setIconImage(unknown);

            // Any fetch still pending for this control is cancelled before a new one is started.
            try {
                if (control.imageLibrary != null) {
                    control.imageLibrary.cancel(true);
                }
            } catch (Exception ex) {

            }

            control.imageLibrary = new ImageLibrary(new Listener() {
                @Override
                public void onFinished(Bitmap result) {
                    if (result == null) return;

                    Cmf.saveBitmaptoPNG(result, filename);
                    if (control.getEnabled() && filename.equals(control.Uri)) control.setIconImage(result);
                    control.imageLibrary = null;
                }
            });
            control.imageLibrary.execute(url);
        }

        // Returns null while fetching; the bitmap reaches the control later through setIconImage.
        return null;
    }

    public interface Listener {
        void onFinished(Bitmap result);
    }

    private final Listener _listener;

    public ImageLibrary(Listener listener) {
        _listener = listener;
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            if (Cmf.hasPrefix(params[0], "/")) {
                return BitmapFactory.decodeFile(params[0]);
            } else {
                params[0] = (Cmf.hasPrefix(params[0], "http") ? "" : "http://") + params[0];
                return getBitmapFromURL(params[0]);
            }
        } catch (Exception ex) {
            Cmf._lastMessage = ex.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (_listener != null) _listener.onFinished((Bitmap) o);
    }

    public static Bitmap getBitmapFromURL(String strURL) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, and the listener ignores a null
            // result.
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) connection.disconnect();
        }
    }
}
