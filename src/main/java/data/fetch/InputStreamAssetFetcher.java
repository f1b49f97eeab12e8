package data.fetch;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the asset at assetPath as a stream, and close() closes the stream returned by open().
 */
public class InputStreamAssetFetcher extends AssetFetcher<InputStream> {

    public InputStreamAssetFetcher(AssetManager assets, String assetPath) {
        super(assets, assetPath);
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void close(InputStream data) throws IOException {
        data.close();
    }

    @Override
    public InputStream open(AssetManager assets, String path) throws IOException {
        return assets.open(path);
    }
}
