/*
 * Forwards each total capture result to the processor held by the given result source, and returns
 * false after every result.
 */
package app.core2;

import android.hardware.camera2.TotalCaptureResult;

public final class CaptureResultListener implements CaptureListener {
    public final ResultSource resultHandler;

    public CaptureResultListener(ResultSource resultSource) {
        this.resultHandler = resultSource;
    }

    @Override // app.core2.CaptureListener
    public final boolean onCaptureResult(TotalCaptureResult totalCaptureResult) {
        ((ResultProcessor) this.resultHandler.processor).process(totalCaptureResult);
        return false;
    }
}
