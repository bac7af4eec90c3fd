package com.welsara.base.request.listener;

/**
 * Has no methods; it is the common supertype of the request callbacks.
 */
public interface IRequestListener<R> {
}
