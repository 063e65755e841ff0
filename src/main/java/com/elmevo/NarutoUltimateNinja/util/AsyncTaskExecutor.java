package com.elmevo.NarutoUltimateNinja.util;

import android.os.AsyncTask;

public class AsyncTaskExecutor {
    /**
     * Runs the task on the shared thread pool, so that it runs beside other tasks instead of
     * waiting behind them on the serial executor.
     */
    @SafeVarargs
    public static <P, Pr, R> AsyncTask<P, Pr, R> executeConcurrently(AsyncTask<P, Pr, R> task, P... params) {
        // The pool gives no ordering between tasks started this way.
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
