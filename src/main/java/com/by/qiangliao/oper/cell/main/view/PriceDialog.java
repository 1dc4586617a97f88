/*
 * A modal dialog that lets the user pick a call price from a wheel of charge intervals, with an
 * optional cap set by maxPrice. The constructor sizes the views, wires the listeners, and then
 * fills the wheel so that it starts at the default price. mSelectedInterval is the shared
 * selection: the change listener, the scroll-finished listener and the up-arrow click all keep it
 * current. When the selection goes above maxPrice and an exceed listener is set, the wheel is
 * animated back to the position of maxPrice. Confirm reports the selection, or the interval
 * matching maxPrice if the selection is above it; cancel and back report onCancle, and these three
 * paths all dismiss the dialog.
 */
package com.by.qiangliao.oper.cell.main.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.by.qiangliao.R;
import com.by.qiangliao.oper.cell.main.entity.ChargeInterval;
import com.by.qiangliao.oper.cell.main.view.wheelview.CityWheelView;
import com.by.qiangliao.oper.cell.main.view.wheelview.adpter.AbstractCityWheelTextAdapter;
import com.by.qiangliao.univ.DensityUtils;
import com.by.qiangliao.univ.NumberUtils;
import com.by.qiangliao.univ.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PriceDialog extends Dialog implements View.OnClickListener {

	private ImageView ivCallPriceUpArrow, ivCallPriceDownArrow;
	private CityWheelView wvCallPrice;
	private IntervalTextAdapter intervalAdapter;
	private TextView tvLeftText, tvRightText;
	//对话框选择监听器
	private OnResultListener mOnResultListener;
	//当前选中的价码对象
	private ChargeInterval mSelectedInterval;
	//同时也是所有收费区间及对应的币值
	private List<ChargeInterval> mIntervalList;
	//默认价格
	private String defaultPrice;
	//最大限价
	private String maxPrice;

	/**
	 * If this is null, an over-limit pick is not moved back; only confirm swaps in the capped
	 * interval.
	 */
	private ExceedMaxPriceListerner mExceedMaxListerner;

	private Context mContext;

	/**
	 * 收费限价的构造
	 * @param context
	 * @param intervalList 收费区间
	 */
	public PriceDialog(Context context, List<ChargeInterval> intervalList) {
		// An empty maxPrice means there is no cap, because checkExceedMax skips blank values.
		this(context, intervalList, "");
	}


	/**
	 * 收费限价的构造
	 * @param context
	 * @param intervalList 收费区间
	 * @param maxPrice 最大限价
	 */
	public PriceDialog(Context context, List<ChargeInterval> intervalList, String maxPrice) {
		// An empty default price starts the wheel at position 0, unless some interval's text is
		// empty.
		this(context, intervalList, "", maxPrice);
	}

	/**
	 * 收费限价的构造
	 * @param context
	 * @param intervalList 收费区间
	 * @param defaultPrice 默认选中的价格
	 * @param maxPrice 最大限价
	 */
	public PriceDialog(Context context, List<ChargeInterval> intervalList, String defaultPrice, String maxPrice) {
		super(context, R.style.custom_dialog);

		mContext = context;
		mIntervalList = intervalList;
		this.defaultPrice = defaultPrice;
		this.maxPrice = maxPrice;

		setContentView(R.layout.price_wheelview_dialog);

		LinearLayout llDialogRoot = (LinearLayout) findViewById(R.id.llDialogRoot);
		// Example: on a screen 1080 px wide, the dialog root is 918 px and the wheel is 360 px.
		int width = (int) (DensityUtils.getWidthInPx(context) * 0.85);
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;

		ViewGroup.LayoutParams param = new FrameLayout.LayoutParams(width, height);
		llDialogRoot.setLayoutParams(param);

		ivCallPriceUpArrow = (ImageView) findViewById(R.id.ivCallPriceUpArrow);
		wvCallPrice = (CityWheelView) findViewById(R.id.wvCallPrice);

		float itemWidth = DensityUtils.getWidthInPx(context) / 3f;
		ViewGroup.LayoutParams params = wvCallPrice.getLayoutParams();
		params.width = (int) itemWidth;
		wvCallPrice.setLayoutParams(params);

		tvLeftText = (TextView) findViewById(R.id.tvLeftText);
		tvRightText = (TextView) findViewById(R.id.tvRightText);

		TextView tvCancle = (TextView) findViewById(R.id.tvCancle);
		TextView tvConfirm = (TextView) findViewById(R.id.tvConfirm);

		ivCallPriceUpArrow.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		wvCallPrice.addChangingListener(changeListener);
		wvCallPrice.addScrollingListener(scrollListerner);

		// Runs last because it needs wvCallPrice and the arrow view bound above.
		initCallPriceWheel();
	}

	/**
	 * 初始化价码滑轮
	 */
	private void initCallPriceWheel() {

		// With a null or empty list, no adapter is set and mSelectedInterval stays null.
		if(mIntervalList != null && mIntervalList.size() > 0){
			Iterator<ChargeInterval> it = mIntervalList.iterator();

			// Only the first interval is examined. A "0" there is rewritten to the free label on
			// the caller's ChargeInterval object, so later text matches against "0" no longer find
			// it.
			if(it.hasNext()){
				ChargeInterval interval = it.next();
				if(interval != null && "0".equals(interval.chargeKnowCoin))
					interval.chargeKnowCoin = "免费";
			}

			int position = getPositionByPrice(defaultPrice);
			intervalAdapter = new IntervalTextAdapter(mContext, position);
			wvCallPrice.setVisibleItems(3);
			wvCallPrice.setViewAdapter(intervalAdapter);
			wvCallPrice.setCurrentItem(position);
			// Sets the selection up front, so confirm and checkExceedMax have a value even if the
			// user never scrolls.
			mSelectedInterval = mIntervalList.get(position);

			arrowState(position);
		}
	}

	/**
	 * 检查选择的价码是否超过最大限价
	 * @return
	 */
	public boolean checkExceedMax(){
		boolean isExceed = false;
		if(!StringUtils.isBlank(maxPrice)){
			// Compares as integers; for example, maxPrice "50" with a selection of "80" gives 80 >
			// 50, which counts as exceeded.
			int selectPrice = NumberUtils.str2Int(mSelectedInterval.chargeKnowCoin);
			int maxPriceInt = NumberUtils.str2Int(maxPrice);
			if(selectPrice > maxPriceInt){
				isExceed = true;
			}
		}

		return isExceed;
	}

	/**
	 * 获取最大限价对应的对象
	 * @return 没有对应的对象时返回 null
	 */
	private ChargeInterval getMaxChargeInterval(){
		// When maxPrice is "0", the first interval is returned whatever its text; otherwise the
		// result is the first interval whose text equals maxPrice exactly.
		Iterator<ChargeInterval> it = mIntervalList.iterator();

		ChargeInterval maxInterval = null;
		while(it.hasNext()){
			maxInterval = it.next();
			if("0".equals(maxPrice) || maxPrice.equals(maxInterval.chargeKnowCoin)){
				return maxInterval;
			}
		}

		return null;
	}

	/**
	 * 价码超过最大限价监听器
	 * @param exceedMaxListerner
	 * @return
	 */
	public PriceDialog setExceedMaxPriceListerner(ExceedMaxPriceListerner exceedMaxListerner){
		mExceedMaxListerner = exceedMaxListerner;
		return this;
	}

	/**
	 * 设置结果返回监听器
	 * @param onResultListener
	 * @return
	 */
	public PriceDialog setOnResultListener(OnResultListener onResultListener) {
		mOnResultListener = onResultListener;

		return this;
	}

	/**
	 * 根据价格获取指定的位置
	 * @param price
	 * @return 默认: 0，第一个
	 */
	public int getPositionByPrice(String price){
		// A linear scan where the first exact text match wins. "10" does not match "10.0", and a
		// miss falls back to the first item.
		int position = 0;
		ChargeInterval interval = null;
		for(int i=0;i<mIntervalList.size();i++){
			interval = mIntervalList.get(i);
			if(price.equals(interval.chargeKnowCoin)){
				position = i;
				break;
			}
		}

		return position;
	}

	/**
	 * 设置之前选中的价码
	 * @param price
	 */
	public void setPriceSelected(String price){
		int selectedPosition = getPositionByPrice(price);
		// Animated move; the change listener then updates the selection and the colours.
		wvCallPrice.setCurrentItem(selectedPosition, true);
	}

	/**
	 * Runs on every step of movement and updates only the selection, colours and arrow; the limit
	 * is enforced when scrolling ends.
	 */
	CityWheelView.OnWheelChangedListener changeListener = new CityWheelView.OnWheelChangedListener() {

		public void onChanged(CityWheelView wheel, int oldValue, int newValue) {
			int currIndex = wheel.getCurrentItem();
			mSelectedInterval = mIntervalList.get(currIndex);

			setTextviewColor(mIntervalList.get(currIndex).chargeKnowCoin);
			arrowState(currIndex);
		}
	};

	CityWheelView.OnWheelScrollListener scrollListerner = new CityWheelView.OnWheelScrollListener(){

		public void onScrollingStarted(CityWheelView wheel) {

		}

		// Example: with maxPrice "30" and the wheel stopping on "50", exceedMax fires and the
		// wheel animates back to the position of "30", or to 0 if no interval has that text.
		public void onScrollingFinished(CityWheelView wheel) {
			int scrollItemIndex = wheel.getCurrentItem();

			mSelectedInterval = mIntervalList.get(scrollItemIndex);
			setTextviewColor(mIntervalList.get(scrollItemIndex).chargeKnowCoin);

			if(checkExceedMax()){
				if(mExceedMaxListerner != null){
					mExceedMaxListerner.exceedMax();
					wvCallPrice.setCurrentItem(getPositionByPrice(maxPrice), true);
				}

				return;
			}
		}
	};

	/**
	 * 改变上下箭头的状态
	 * @param currentCityItem 当前选中项的位置
	 */
	public void arrowState(int currentCityItem){
		// Only the up arrow changes: it is hidden at the first position and shown everywhere else.
		if (currentCityItem == 0 && mIntervalList.size() - 1 == currentCityItem) {
			ivCallPriceUpArrow.setVisibility(View.INVISIBLE);
		} else if (currentCityItem == 0) {
			ivCallPriceUpArrow.setVisibility(View.INVISIBLE);

		} else if (mIntervalList.size() - 1 == currentCityItem) {
			ivCallPriceUpArrow.setVisibility(View.VISIBLE);
		} else {
			ivCallPriceUpArrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置中间item的选中状态颜色加深
	 * @param curriteItemText
	 */
	public void setTextviewColor(String curriteItemText) {
		// Views are matched by their text, so every cached item view showing the current amount
		// gets the dark colour.
		ArrayList<View> arrayList = intervalAdapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);

			if (curriteItemText.equals(textvew.getText())) {
				textvew.setTextColor(Color.parseColor("#4d4d4d"));
			} else {
				textvew.setTextColor(Color.parseColor("#cbcbcb"));
			}
		}
	}

	@Override
	public void onBackPressed() {
		if(mOnResultListener != null)
			mOnResultListener.onCancle();
		dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivCallPriceUpArrow:
				// The target is one above the current item, clamped to 0. The limit is checked on
				// the target before the wheel moves, so an over-limit target is never animated to.
				int upItemPosition = wvCallPrice.getCurrentItem() - 1;
				if(upItemPosition - 1 < 0)
					upItemPosition = 0;

				mSelectedInterval = mIntervalList.get(upItemPosition);
				if(checkExceedMax()){
					if(mExceedMaxListerner != null){
						mExceedMaxListerner.exceedMax();
						wvCallPrice.setCurrentItem(getPositionByPrice(maxPrice), true);
					}

					break;
				}

				wvCallPrice.setCurrentItem(upItemPosition, true);
				break;
			case R.id.tvCancle:
				if(mOnResultListener != null)
					mOnResultListener.onCancle();
				dismiss();
				break;

			case R.id.tvConfirm:
				if(mOnResultListener != null)
					mOnResultListener.onCinfirm(checkExceedMax() ? getMaxChargeInterval() : mSelectedInterval);
				dismiss();
				break;
			default:
				dismiss();
				break;
		}
	}

	/**
	 * 设置左侧文本
	 * @param leftText
	 * @return
	 */
	public PriceDialog setLeftText(String leftText){
		// Chainable; the text view is shown only once a value is set.
		tvLeftText.setText(leftText);
		tvLeftText.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 设置右侧的文本
	 * @param rightText
	 * @return
	 */
	public PriceDialog setRightText(String rightText){
		tvRightText.setText(rightText);
		tvRightText.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 点击完成回调
	 *
	 */
	public static interface OnResultListener{
		/**
		 * 点击完成的回调
		 * @param selectedInterval
		 */
		public void onCinfirm(ChargeInterval selectedInterval);

		/**
		 * 点击返回或取消按钮
		 */
		public void onCancle();
	}

	/**
	 * 有至少一个价码超过最大值监听器
	 *
	 */
	public static interface ExceedMaxPriceListerner{
		/**
		 * 选择价码超过最大值
		 */
		public void exceedMax();
	}

	class IntervalTextAdapter extends AbstractCityWheelTextAdapter {

		/**
		 * Constructor
		 */
		public IntervalTextAdapter(Context context, int currentIndex) {
			// Each row is inflated from wheelview_item_city, and its tvCity holds the text.
			super(context, R.layout.wheelview_item_city, currentIndex);
			setItemTextResource(R.id.tvCity);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// A null list gives an empty wheel instead of an exception.
			return mIntervalList == null ? 0 : mIntervalList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			ChargeInterval mInterval = mIntervalList.get(index);
			// The shown text is chargeKnowCoin as stored, so a rewritten first item displays the
			// free label.
			return mInterval.chargeKnowCoin;
		}

		@Override
		protected Object getItemObject(int index) {
			return mIntervalList.get(index);
		}
	}
}
