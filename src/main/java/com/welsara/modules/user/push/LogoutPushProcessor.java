/*
 * Declares an empty class in the user push package, with no fields or methods.
 */
package com.welsara.modules.user.push;

public class LogoutPushProcessor { }
