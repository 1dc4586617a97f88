/*
 * Base adapter that turns each index into a text row: subclasses supply the text and the item
 * count, and getItem inflates the row layout, fills its text view and colours it dark for the
 * index given at construction and light otherwise. Each text view it fills is remembered in a list
 * that getTestViews exposes for recolouring rows later.
 */
package com.by.qiangliao.oper.cell.main.view.wheelview.adpter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮的文本项: 由 itemResource 布局生成, 文本放在 itemTextResource 里.
 */
public abstract class AbstractCityWheelTextAdapter implements WheelViewAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    protected int currentIndex;

    // 已生成的文本项, 供调用方改颜色
    private final ArrayList<View> arrayList = new ArrayList<>();
    private final List<DataSetObserver> datasetObservers = new ArrayList<>();

    protected AbstractCityWheelTextAdapter(Context context, int itemResource, int currentIndex) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.currentIndex = currentIndex;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it affect the
     * bookkeeping in getItem.
     */
    public ArrayList<View> getTestViews() {
        return arrayList;
    }

    protected abstract CharSequence getItemText(int index);

    protected abstract Object getItemObject(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        // setItemTextResource must be called before the first getItem, because the text view is
        // found by that id and used without a null check.
        TextView textView = (TextView) convertView.findViewById(itemTextResourceId);
        textView.setText(getItemText(index));
        textView.setTextColor(Color.parseColor(index == currentIndex ? "#4d4d4d" : "#cbcbcb"));
        // The contains check keeps a reused convertView from being listed twice.
        if (!arrayList.contains(textView)) {
            arrayList.add(textView);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        datasetObservers.remove(observer);
    }
}
