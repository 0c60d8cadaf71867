/*
 * Contract with a dispose hook and a generic success/failure result listener.
 */
package com.lorrera.data;

public interface Ke224cIModel1 {

	public interface ResultListener<T, K> {
		void onSucceed(T result);

		void onFailed(K error);
	}

	void dispose();
}
