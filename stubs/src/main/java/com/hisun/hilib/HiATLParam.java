package com.hisun.hilib;

/**
 * 替身：Hisun 平台交给每个 ATC 的参数，本项目不调用其成员。
 */
public class HiATLParam {
}
