package com.norrifen.common.service.asyntask;

/**
 * データ一覧取得interface
 * 
 * 
 */
public interface IGetDataListCallback {
    /**
     * データ一覧取得
     */
    public void getDataList();
}
