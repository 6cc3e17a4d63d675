/*
 * Holds a reference to an UpdateDownloadWorker plus state fields. q stores its argument in result,
 * sets the sign bit of state and passes this same object back to the worker's c, returning
 * whatever that call returns.
 */
package app.startup;

import n7.c_2;

import software.pelvivia.android.mpd.update.UpdateDownloadWorker;

public final class DownloadWorkerContinuation extends c_2 {
    public String apkName;
    public String apkUrl;
    public String checksum;
    public Object result;
    public long size;
    public int state;
    public final UpdateDownloadWorker worker;

    public DownloadWorkerContinuation(UpdateDownloadWorker worker, c_2 completion) {
        super(completion);
        this.worker = worker;
    }

    @Override // n7.c_2
    public final Object q(Object p0) {
        this.result = p0;
        UpdateDownloadWorker worker = this.worker;
        this.state |= Integer.MIN_VALUE;
        return worker.c(this);
    }
}
