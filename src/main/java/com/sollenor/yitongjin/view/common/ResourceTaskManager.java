/*
 * Declares an empty interface that carries no methods or constants.
 */
package com.sollenor.yitongjin.view.common;

public abstract interface ResourceTaskManager{
}
