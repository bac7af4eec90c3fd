/*
 * Marks a request failure as an authentication problem, with no added state.
 */
package com.welsara.base.request.exception;

public class RequestAuthException extends RequestException {
}
