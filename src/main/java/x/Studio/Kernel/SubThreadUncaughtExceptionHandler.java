package x.Studio.Kernel;

import android.util.Log;

/** Logs an exception that ends a worker thread instead of letting it end the process. */
public class SubThreadUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
{
	public SubThreadUncaughtExceptionHandler()
	{}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		Log.e("SubThread", "Uncaught in " + thread.getName(), ex);
	}
}
