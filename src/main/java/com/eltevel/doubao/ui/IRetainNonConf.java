package com.eltevel.doubao.ui;

/**
 * 横竖屏或其他配置改变时，当前界面组件需要实现此接口并返回需要保持的对象数据
 */
public interface IRetainNonConf {
    /**
     * 当横竖屏切换时，需要保持的内容
     * @return
     */
    Object onRetainNonConf();

    /**
     * 其返回的值将传递至新的组件实例中
     */
    void onRestoreFromLashNonConf(Object lastNonConf);
}
