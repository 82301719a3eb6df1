// Stand-in for the Easemob chat SDK (not on any registry here): the callback of an asynchronous call that answers a value.
package com.easemob;

public interface EMValueCallBack<T> {
	void onSuccess(T value);

	void onError(int code, String message);
}
