/*
 * Copies an HTTP response stream into a file, optionally hashing the bytes with SHA-256 on the
 * way, and returns the number of bytes written. Results leave through two Ref holders shared with
 * the caller: outputHolder gets the file stream before copying starts, and hashHolder gets the hex
 * digest, or null, after it ends. Progress goes to the fetcher's MultiCallback after each buffer.
 */
package app.ui4;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.InputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.util.Objects;

import app.core.util.BaseDao;
import app.ui2.MultiCallback;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class StreamDownloader implements Function2 {
    public final HttpFetcher config;
    public final File file;
    public final Ref.ObjectRef hashHolder;
    public final Ref.ObjectRef outputHolder;
    public final BaseDao digestAlgorithm;

    public StreamDownloader(HttpFetcher config, File file, Ref.ObjectRef hashHolder, Ref.ObjectRef outputHolder, BaseDao digestAlgorithm) {
        this.config = config;
        this.file = file;
        this.hashHolder = hashHolder;
        this.outputHolder = outputHolder;
        this.digestAlgorithm = digestAlgorithm;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        try {
            String str;
            InputStream stream = (InputStream) object;
            int n = (Integer) object2;
            Intrinsics.checkNotNullParameter(stream, "inputStream");
            HttpFetcher config = this.config;
            MultiCallback multiCallback = config.getSource();
            // This value from the fetcher serves as the byte limit. Once the running total passes
            // it, the copy stops with an IOException.
            long l = config.getRangeStart();
            if (multiCallback != null) {
                multiCallback.setProgress(0);
            }
            byte[] buffer = new byte[config.getBufferSize()];
            File file = this.file;
            FilterOutputStream fileOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            // Set before any write, so the holder already has the stream if the copy throws
            // midway.
            this.outputHolder.element = fileOutputStream;
            DigestOutputStream digestOutputStream = null;
            // A non-null digestAlgorithm only switches hashing on; the digest itself is SHA-256.
            if (this.digestAlgorithm != null) {
                digestOutputStream = new DigestOutputStream(fileOutputStream, MessageDigest.getInstance("SHA-256"));
                fileOutputStream = digestOutputStream;
            }
            BufferedInputStream bufferedInputStream = new BufferedInputStream(stream);
            int n2 = bufferedInputStream.read(buffer);
            long l2 = 0L;
            while (n2 != -1) {
                l2 += (long)n2;
                // The limit is checked before writing, so a buffer that crosses it is never
                // written. For example, a limit of 1000 with two reads of 600 fails at a total of
                // 1200 after 600 bytes were written.
                if (l2 > l) {
                    throw new java.io.IOException("Download exceeded size limit: " + l2 + " > " + l);
                }
                fileOutputStream.write(buffer, 0, n2);
                MultiCallback multiCallback2 = config.getSource();
                if (multiCallback2 != null) {
                    // Percent of the content length n; for example, 512 of 2048 bytes gives 25.
                    multiCallback2.setProgress(UiUtils.roundFloatToInt((float)l2 / (float)n * 100));
                }
                n2 = bufferedInputStream.read(buffer);
            }
            MessageDigest messageDigest;
            byte[] digest;
            // The hash stays null when no digest stream was set up.
            if (digestOutputStream != null && (messageDigest = digestOutputStream.getMessageDigest()) != null
                    && (digest = messageDigest.digest()) != null) {
                str = HexUtils.toHex(digest);
            } else {
                str = null;
            }
            Ref.ObjectRef valueHolder = this.hashHolder;
            valueHolder.element = str;
            file.getAbsolutePath();
            Objects.toString(valueHolder.element);
            return l2;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked I/O and digest exceptions without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
