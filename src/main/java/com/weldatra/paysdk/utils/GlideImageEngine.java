package com.weldatra.paysdk.utils;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * 交给图片选择器（Matisse）的图片加载引擎。
 */
public class GlideImageEngine implements ImageEngine {
}
