package image;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import resource.ByteResource;

/**
 * A {@link ResourceTranscoder} that compresses a decoded bitmap into a byte array,
 * according to preferences defined in the constructor.
 */
public class BitmapCompressor implements ResourceTranscoder<Bitmap, byte[]> {
    private final Bitmap.CompressFormat format;
    private final int quality;

    /**
     * Constructs a compressor that performs no resizing, and uses JPEG format at max quality.
     */
    public BitmapCompressor() {
        // JPEG at quality 100, the top of the 0 to 100 range Bitmap.compress accepts.
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * Constructs a compressor that performs no resizing and uses the given format and quality.
     *
     * @param format  format to use for the compressed image.
     * @param quality quality to use with the given format,
     *                see {@link Bitmap#compress(Bitmap.CompressFormat, int, java.io.OutputStream)}.
     */
    public BitmapCompressor(Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Bitmap> resource, Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The options argument is not consulted; format and quality are fixed when the compressor
        // is constructed.
        resource.get().compress(format, quality, os);
        // The bitmap resource is released once compressed, so the caller must not use it after
        // this call.
        resource.recycle();
        return new ByteResource(os.toByteArray());
    }
}
