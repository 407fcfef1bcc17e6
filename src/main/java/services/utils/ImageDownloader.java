/*
 * Fetches an image from a URL off the main thread and shows it in the ImageView given at
 * construction. doInBackground opens the stream, decodes it with BitmapFactory and sets exists on
 * success; an exception is printed and leaves exists false. onPostExecute runs on the UI thread
 * and writes the bitmap into the view only when exists is true.
 */
package services.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

    public Boolean exists = false;
    ImageView bmImage;

    public ImageDownloader(ImageView bmImage) {
        this.bmImage = bmImage;
    }

    public ImageView getImage() {
        return bmImage;
    }

    protected Bitmap doInBackground(String... urls) {
        // Only the first URL is read; any further URLs passed to execute are ignored.
        String urldisplay = urls[0];
        Bitmap mIcon11 = null;
        try (InputStream in = new URL(urldisplay).openStream()) {
            mIcon11 = BitmapFactory.decodeStream(in);
            this.exists = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mIcon11;
    }

    protected void onPostExecute(Bitmap result) {
        if (this.exists)
            bmImage.setImageBitmap(result);
    }
}
