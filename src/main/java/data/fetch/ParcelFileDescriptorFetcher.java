package data.fetch;

import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;

/**
 * Every load hands out the same descriptor, first moved back to offset 0, so repeated loads always
 * read the file from its start.
 */
public final class ParcelFileDescriptorFetcher implements DataFetcher<ParcelFileDescriptor> {
    public final DescriptorRewinder descriptor;

    @RequiresApi(21)
    public ParcelFileDescriptorFetcher(final ParcelFileDescriptor fileDescriptor) {
        this.descriptor = new DescriptorRewinder(fileDescriptor);
    }

    public static boolean handles() {
        return true;
    }

    /**
     * Does nothing, so the descriptor is never closed by this fetcher.
     */
    @Override
    public void cleanup() {
    }

    @Override
    @NonNull
    @RequiresApi(21)
    public ParcelFileDescriptor loadData() throws IOException {
        return this.descriptor.rewind();
    }

    @RequiresApi(21)
    public static final class DescriptorRewinder {
        public final ParcelFileDescriptor descriptor;

        // Seeks back to the start of the file before handing out the descriptor.
        public final ParcelFileDescriptor rewind() throws IOException {
            try {
                // Fails with ErrnoException on descriptors that cannot seek, such as pipes or
                // sockets, and surfaces as IOException.
                Os.lseek(this.descriptor.getFileDescriptor(), 0L, OsConstants.SEEK_SET);
            } catch (ErrnoException e) {
                throw new IOException(e);
            }

            return this.descriptor;
        }

        public DescriptorRewinder(final ParcelFileDescriptor descriptor) {
            this.descriptor = descriptor;
        }
    }

    @RequiresApi(21)
    public static final class Factory implements DataFetcher.Factory<ParcelFileDescriptor> {
        @Override
        @NonNull
        public Class<ParcelFileDescriptor> getDataClass() {
            return ParcelFileDescriptor.class;
        }

        @Override
        @NonNull
        public DataFetcher<ParcelFileDescriptor> build(@NonNull ParcelFileDescriptor model) {
            return new ParcelFileDescriptorFetcher(model);
        }
    }
}
