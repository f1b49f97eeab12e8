// Stand-in for the PictureSelector fork of uCrop's com.yalantis.ucrop.UCropMultipleActivity: copies each selected image next to the output (skipped types stay as they are) and returns the list.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UCropMultipleActivity extends Activity {

    /**
     * Copies every item without showing any crop screen, so offsets are always 0 and sizes are the
     * sources'; the library's multiple screen lets the user crop each image in turn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        ArrayList<String> dataSource = getIntent().getStringArrayListExtra(UCrop.EXTRA_CROP_TOTAL_DATA_SOURCE);
        ArrayList<String> skipMimeTypes = getIntent().getStringArrayListExtra(UCrop.Options.EXTRA_SKIP_CROP_MIME_TYPE);
        try {
            File outputDir = new File(output.getPath()).getParentFile();
            JSONArray results = new JSONArray();
            for (int i = 0; i < dataSource.size(); i++) {
                String path = dataSource.get(i);
                Uri input = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
                String name = input.getLastPathSegment() == null ? "image" : input.getLastPathSegment();
                String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "jpg";
                String mimeType = getContentResolver().getType(input);
                if (mimeType == null) mimeType = "image/" + ("jpg".equals(extension) ? "jpeg" : extension);
                JSONObject item = new JSONObject();
                if (skipMimeTypes != null && skipMimeTypes.contains(mimeType)) {
                    item.put("outPutPath", input.getPath());
                } else {
                    File target = new File(outputDir, "CROP_" + System.currentTimeMillis() + "_" + i + "." + extension);
                    int[] size = UCropActivity.copy(this, input, Uri.fromFile(target));
                    item.put("outPutPath", target.getPath());
                    item.put("imageWidth", size[0]);
                    item.put("imageHeight", size[1]);
                    item.put("aspectRatio", size[1] == 0 ? 0 : (double) size[0] / size[1]);
                }
                item.put("offsetX", 0);
                item.put("offsetY", 0);
                results.put(item);
            }
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, results.toString()));
        } catch (IOException | JSONException | RuntimeException e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
