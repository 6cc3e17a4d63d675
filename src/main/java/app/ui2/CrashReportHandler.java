/*
 * Handles an uncaught exception by logging it, turning its stack trace plus a device report into
 * one text, and offering that text for sharing. It then passes the same thread and exception to
 * the default handler stored on the application, so the normal crash path still runs afterwards.
 */
package app.ui2;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.debuginfo.ReportUtils;
import app.ui4.AndroidUtils;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;

public final class CrashReportHandler
implements Thread.UncaughtExceptionHandler {
	public final MpdStandaloneApp app;
	public CrashReportHandler(MpdStandaloneApp app) {
		this.app = app;
	}
	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		MpdStandaloneApp application = this.app;
		// The earlier handler is held by the application; when it is null the exception is not
		// passed on after the report is shared.
		Thread.UncaughtExceptionHandler uncaughtExceptionHandler = application.defaultExceptionHandler;

		Log.e("UncaughtException", "handleUncaughtException: " + thread, throwable);

		StringWriter stringWriter = new StringWriter();
		throwable.printStackTrace(new PrintWriter(stringWriter));
		// The device report follows the stack trace, with a newline on each side.
		stringWriter.append('\n').append(ReportUtils.buildDeviceReport(this.app, null)).append('\n');

		String reportString = stringWriter.toString();
		AndroidUtils.shareText(application, reportString, "MAFA crash report: please report to support@vendor.example");

		// hand over to the previously installed handler
		if (uncaughtExceptionHandler != null)
			uncaughtExceptionHandler.uncaughtException(thread, throwable);
	}
}
