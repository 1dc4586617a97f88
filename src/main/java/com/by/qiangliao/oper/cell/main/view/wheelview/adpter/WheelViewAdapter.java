package com.by.qiangliao.oper.cell.main.view.wheelview.adpter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	// Gets items count
	int getItemsCount();

	// Gets a View that displays the data at the specified position in the data
	// set
	View getItem(int index, View convertView, ViewGroup parent);

	// Gets a View that displays an empty data set
	View getEmptyItem(View convertView, ViewGroup parent);

	// Register an observer that is called when changes happen to the data used
	// by this adapter
	void registerDataSetObserver(DataSetObserver observer);

	// Unregister an observer that has previously been registered with this
	// adapter via registerDataSetObserver
	void unregisterDataSetObserver(DataSetObserver observer);
}
