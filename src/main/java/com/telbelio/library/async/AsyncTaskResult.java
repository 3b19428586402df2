/*
 * Holds either a background task's result or the exception it raised; each constructor sets one
 * field and leaves the other null.
 */
package com.telbelio.library.async;

/**
 * 异步任务结果：结果或异常
 */
public class AsyncTaskResult<T> {
	private T result;
	private Exception error;

	public AsyncTaskResult(T result) {
		this.result = result;
	}

	public AsyncTaskResult(Exception error) {
		this.error = error;
	}

	public T getResult() {
		return result;
	}

	public Exception getError() {
		return error;
	}
}
