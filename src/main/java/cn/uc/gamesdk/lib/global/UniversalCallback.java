/*
 * A generic callback that receives a result code and a typed payload.
 */
package cn.uc.gamesdk.lib.global;

/**
 * SDK内部及对外的通用回调
 */
public interface UniversalCallback<T> {
	void callback(Integer code, T data);
}
