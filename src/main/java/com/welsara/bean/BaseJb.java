/*
 * Serializable base type that the beans in this package extend.
 */
package com.welsara.bean;

import java.io.Serializable;

public class BaseJb implements Serializable {
}
