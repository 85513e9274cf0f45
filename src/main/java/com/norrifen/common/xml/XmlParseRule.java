package com.norrifen.common.xml;

/**
 * Lets a caller stop parsing early and keep the partial result.
 */
public interface XmlParseRule<T> {
    /**
     * 检查解析是否因为满足条件而要被提前终止
     *
     * @param result 解析结果对象
     * @return 如果解析需要提前终止(中断)，返回true，否则返回false
     */
    boolean checkAbort(T result);
}
