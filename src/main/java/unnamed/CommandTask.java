/*
 * Runs one external command for an APK path and public key on whatever thread executes this
 * Runnable, and sends the outcome through a ResultReporter to a Flutter MethodChannel result. Both
 * values are joined into a single string passed as the last element of the exec array. The task
 * blocks until the process ends and then reports its exit code. If starting or waiting fails, it
 * reports an error instead.
 */
package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.Hb3d0e95d;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;

public class CommandTask implements Runnable {
	public final String apkPath;
	public final String publicKey;
	public final ResultReporter resultReporter;
	public final MethodChannel.Result result;

	public CommandTask(String apkPath, String publicKey, ResultReporter resultReporter, MethodChannel.Result result) {
		this.apkPath = apkPath;
		this.publicKey = publicKey;
		this.resultReporter = resultReporter;
		this.result = result;
	}

	@Override
	public void run() {
		String logTag= Hb3d0e95d._se_v1("").intern();
		try {
			String params = Hb3d0e95d._se_v1("").intern() + apkPath + Hb3d0e95d._se_v1("").intern() + publicKey;
			String format= Hb3d0e95d._se_v1("").intern();
			Log.d(logTag, String.format(format, apkPath, publicKey));
			// The start and end times give the elapsed time, which is logged in whole seconds by
			// integer division, so 1999 ms shows as 1.
			long startTime = System.currentTimeMillis();
			Process process = Runtime.getRuntime().exec(new String[]{
				Hb3d0e95d._se_v1("").intern(),
				Hb3d0e95d._se_v1("").intern(), params});
			int exitCode = process.waitFor();
			long endTime = System.currentTimeMillis();
			Log.d(logTag, String.format(Hb3d0e95d._se_v1("").intern(), apkPath, publicKey, exitCode, (endTime - startTime) / 1000L));
			resultReporter.reportExitCode(result, exitCode);
		} catch (IOException | InterruptedException e) {
			Log.e(logTag, String.format(Hb3d0e95d._se_v1("").intern(), apkPath, publicKey), e);
			resultReporter.reportError(result, Hb3d0e95d._se_v1("").intern(), e.getMessage());
		}
	}
}
