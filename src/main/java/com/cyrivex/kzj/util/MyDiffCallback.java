/*
 * Lets DiffUtil compare two snapshots of purchase rows, both held by reference. Sizes come
 * straight from the lists, identity from getId and change from equals.
 */
package com.cyrivex.kzj.util;

import androidx.recyclerview.widget.DiffUtil;

import com.cyrivex.kzj.Beans.PurchaseBean;

import java.util.List;

/**
 * Compares the purchase rows shown before and after a load-more: a row is the same need when the
 * ids match, and unchanged when the beans are equal.
 */
public class MyDiffCallback extends DiffUtil.Callback {
    private final List<PurchaseBean.ResultBean.ResultsBean> mOldList;
    private final List<PurchaseBean.ResultBean.ResultsBean> mNewList;

    public MyDiffCallback(List<PurchaseBean.ResultBean.ResultsBean> oldList, List<PurchaseBean.ResultBean.ResultsBean> newList) {
        mOldList = oldList;
        mNewList = newList;
    }

    @Override
    public int getOldListSize() {
        return mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil pairs old and new rows by this check and calls areContentsTheSame only for
        // pairs that pass it.
        return mOldList.get(oldItemPosition).getId() == mNewList.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Relies on the bean's equals; a row that differs here is redrawn in place instead of
        // being moved.
        return mOldList.get(oldItemPosition).equals(mNewList.get(newItemPosition));
    }
}
