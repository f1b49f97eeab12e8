// Stand-in for the PictureSelector fork of uCrop's com.yalantis.ucrop.UCropActivity: copies the input image to the output Uri (no cropping UI) and returns it.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    /**
     * Copies the input unchanged and returns at once, so the reported size and aspect ratio are
     * the source image's; uCrop shows a crop screen and writes the cropped bitmap instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            int[] size = copy(this, input, output);
            Intent result = new Intent()
                    .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                    .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, size[0])
                    .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, size[1])
                    .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, size[1] == 0 ? 0f : (float) size[0] / size[1]);
            setResult(RESULT_OK, result);
        } catch (IOException e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    /** Copies input to output and returns the image's width and height (0 when not an image). */
    static int[] copy(Context context, Uri input, Uri output) throws IOException {
        if (input == null || output == null) throw new FileNotFoundException("input or output Uri missing");
        try (InputStream in = context.getContentResolver().openInputStream(input);
             OutputStream out = context.getContentResolver().openOutputStream(output)) {
            if (in == null || out == null) throw new FileNotFoundException(String.valueOf(input));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(output)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        return new int[]{Math.max(bounds.outWidth, 0), Math.max(bounds.outHeight, 0)};
    }
}
