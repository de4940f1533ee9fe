/*
 * A multipart request entity that counts its own bytes as they are written out and reports the
 * running total to an optional listener, so callers can show upload progress. The listener must be
 * set before writeTo runs, because each write captures it in a fresh counting stream.
 */
package com.dalvonor.standalone.sync;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity extends MultipartEntity {

    private UploadProgressListener uploadProgressListener;

    public CustomMultiPartEntity() {
        super();
    }

    public CustomMultiPartEntity(HttpMultipartMode mode) {
        super(mode);
    }

    public CustomMultiPartEntity(final HttpMultipartMode mode, final String boundary, final Charset charset) {
        super(mode, boundary, charset);
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // The wrapper is built on each call, so the count restarts at zero and uses the listener
        // held at that moment.
        super.writeTo(new CountingOutputStream(outstream, this.uploadProgressListener));
    }

    public UploadProgressListener getUploadProgressListener() {
		return uploadProgressListener;
	}

	public void setUploadProgressListener(UploadProgressListener uploadProgressListener) {
		this.uploadProgressListener = uploadProgressListener;
	}

	/**
	 * Passes every write through to the wrapped stream, then adds the bytes written to a running
	 * total and reports the new total.
	 */
	public static class CountingOutputStream extends FilterOutputStream {
        private final UploadProgressListener uploadProgressListener;
        private long transferred;

        public CountingOutputStream(final OutputStream out, final UploadProgressListener uploadProgressListener) {
            super(out);
            this.uploadProgressListener = uploadProgressListener;
            this.transferred = 0;
        }

        /**
         * FilterOutputStream sends write(byte[]) here with the full length, so whole-array writes
         * are counted too. The count only goes up after out.write returns, so bytes from a failed
         * write are not counted.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            
            if(this.uploadProgressListener!=null)
            	this.uploadProgressListener.transferred(this.transferred);
        }

        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            
            if(this.uploadProgressListener!=null)
            	this.uploadProgressListener.transferred(this.transferred);
        }
    }

}
