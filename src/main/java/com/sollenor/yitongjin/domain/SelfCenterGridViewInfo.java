package com.sollenor.yitongjin.domain;

/**
 * 个人中心九宫格项
 */
public class SelfCenterGridViewInfo {
}
