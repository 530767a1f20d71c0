/*
 * Function object that closes the current page through the given callback when invoked.
 */
package com.iflytek.home.sdk

import com.iflytek.home.sdk.callback.IFlyHomeCallback

/**
 * 关闭当前页面
 */
class RegisterHandler18(private val callback: IFlyHomeCallback) : () -> Unit {

    override fun invoke() {
        callback.closePage()
    }
}
