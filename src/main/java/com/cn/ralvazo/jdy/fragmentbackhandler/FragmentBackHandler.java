/*
 * Declares one boolean callback for fragments that react to the back key.
 */
package com.cn.ralvazo.jdy.fragmentbackhandler;

/**
 * Fragment 处理返回键需要实现的接口
 */

public interface FragmentBackHandler {

    boolean onBackPressed();
}
