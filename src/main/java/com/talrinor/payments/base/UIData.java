package com.talrinor.payments.base;

import java.io.Serializable;

/**
 * UI数据的定义
 */
public interface UIData extends Serializable {
}
