/*
 * ListView with a pull-down header that calls onRefresh and a footer that calls onLoadMore when
 * pulled up past 50 px or clicked. onTouchEvent grows the header height or the footer's bottom
 * padding by the finger movement divided by 1.8, and on release decides whether to start
 * refreshing or loading, then animates back with one shared Scroller whose target computeScroll
 * picks from mScrollBack. The caller ends each operation with stopRefresh or stopLoadMore. The
 * footer is added on the first setAdapter call, and pull-to-load starts disabled.
 */
package com.lorvatia.net.tupperware.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.lorvatia.net.tupperware.R;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的ListView
 */
public class XListView extends ListView {
	/**
	 * Used by header and footer alike: NORMAL shows the pull hint, READY means releasing now
	 * starts the operation, LOADING shows the progress bar.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/**
	 * A 90 px drag therefore grows the header or footer by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 拉动阻尼
	private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉超过此值(px)松开加载
	private static final int SCROLL_DURATION = 400;

	private IXListViewListener mListener;
	private Scroller mScroller;
	/**
	 * -1 marks no tracked touch; onTouchEvent sets it from the first event it sees and clears it
	 * on release.
	 */
	private float mLastY = -1;
	private boolean mScrollBack; // true: header, false: footer

	// 头部
	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	/**
	 * Natural height of the header content: pulling the container past it arms the refresh, and
	 * during a refresh the header stays open at this height.
	 */
	private int mHeaderViewHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from a release past the threshold until stopRefresh; blocks a second onRefresh and
	 * keeps the header open.
	 */
	private boolean mPullRefreshing = false;
	private Animation mRotateUp;
	private Animation mRotateDown;

	// 底部
	private LinearLayout mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad;
	/**
	 * True from startLoadMore until stopLoadMore or setPullLoadEnable; blocks repeat onLoadMore
	 * calls.
	 */
	private boolean mPullLoading;
	/**
	 * Guards addFooterView so repeated setAdapter calls add the footer only once.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context);
		LayoutInflater inflater = LayoutInflater.from(context);

		// 头部: 容器高度即露出的高度, 内容保持自身高度靠底显示
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// Measuring with UNSPECIFIED gives the content's natural height before layout, used both
		// as its fixed height and as the refresh threshold.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		header.measure(unspecified, unspecified);
		mHeaderViewHeight = header.getMeasuredHeight();
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.BOTTOM);
		mHeaderView.addView(header, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeaderViewHeight));
		// The container starts at height 0, hiding the header until a pull.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderProgress.setVisibility(View.INVISIBLE);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		// Added as non-selectable so the header row takes no clicks or selection.
		addHeaderView(mHeaderView, null, false);

		mRotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUp.setDuration(180);
		// fillAfter keeps the arrow at its final angle after the 180 ms rotation.
		mRotateUp.setFillAfter(true);
		mRotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDown.setDuration(180);
		mRotateDown.setFillAfter(true);

		// 底部: 上拉时增加底部padding
		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterView.addView(footer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A click goes through the same guard as a pull, so it does nothing while loading is
		// disabled or already running.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Starts with loading disabled: footer content gone and footer not clickable until
		// setPullLoadEnable(true).
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the content's space; disabling also collapses the header and drops a
		// refresh in progress without calling the listener.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		if (!enable) {
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterView.setClickable(true);
		} else {
			mPullLoading = false;
			// Disabling removes any pull padding and hides the content, leaving an empty footer
			// row.
			mFooterView.setPadding(0, 0, 0, 0);
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setClickable(false);
		}
	}

	public void stopRefresh() {
		// Only an active refresh is scrolled closed, to 0 now that the flag is cleared; the state
		// reset still runs so arrow and hint return to normal.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
		setHeaderState(STATE_NORMAL);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		// The hint is reset only while loading is enabled, since the content is hidden otherwise.
		if (mEnablePullLoad) {
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	/**
	 * An upward drag can push the height below 0; it is clamped to 0, the fully hidden header.
	 */
	private void setHeaderVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderState(int state) {
		// Repeated calls with the same state return early, so a drag that stays past the threshold
		// does not restart the arrow animation on each move.
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_LOADING) {
			mHeaderArrow.clearAnimation();
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			if (state == STATE_READY) {
				mHeaderArrow.clearAnimation();
				mHeaderArrow.startAnimation(mRotateUp);
				mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			} else {
				// The arrow rotates back down only when leaving READY; coming from LOADING it is
				// reset without animation.
				if (mHeaderState == STATE_READY) {
					mHeaderArrow.startAnimation(mRotateDown);
				} else {
					mHeaderArrow.clearAnimation();
				}
				mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			}
		}
		mHeaderState = state;
	}

	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			mFooterHint.setVisibility(View.INVISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
		} else {
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	private void updateHeaderHeight(float delta) {
		// delta is negative when the finger moves back up, shrinking the header.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			// While refreshing, the hint stays on loading however far the header is pulled.
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY
					: STATE_NORMAL);
		}
		// Keeps the list on its first row while the header grows above it.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// During a refresh a header at or below its full height is left as it is; only an
		// overshoot is taken back.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// Refreshing with the header at 150 px and content at 100 px scrolls from 150 by -50 to
		// 100; without a refresh it scrolls to 0.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = true;
		// The Scroller only computes values; computeScroll applies them to the header height
		// because mScrollBack is true.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The pull is kept as bottom padding on the footer; delta is positive for an upward drag.
		int height = mFooterView.getPaddingBottom() + (int) delta;
		if (height < 0) {
			height = 0;
		}
		if (!mPullLoading) {
			// Past 50 px of padding the hint switches to release-to-load; while loading the footer
			// keeps its progress bar.
			setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		mFooterView.setPadding(0, 0, 0, height);
	}

	private void resetFooterHeight() {
		int bottom = mFooterView.getPaddingBottom();
		if (bottom > 0) {
			mScrollBack = false;
			// Animates the padding from its current value to 0; mScrollBack false routes the
			// values to the footer.
			mScroller.startScroll(0, bottom, 0, -bottom, SCROLL_DURATION);
			invalidate();
		}
	}

	private boolean atBottom() {
		// getCount includes the header and footer rows, so this is true only when the footer row
		// is the last visible one.
		return getAdapter() != null && getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose DOWN did not arrive here, so the first MOVE does not measure its
		// delta from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the drag at the top of the list when moving down or when already
			// open, so moving back up shrinks it before the list scrolls; a 90 px downward move
			// opens it by 50 px.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && atBottom()
					&& (mFooterView.getPaddingBottom() > 0 || deltaY < 0)) {
				// Upward movement gives a negative deltaY, so the sign is flipped to grow the
				// padding.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Every action other than DOWN and MOVE, including UP and CANCEL, ends the drag and
		// settles header and footer.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
				// A refresh starts only if the header was pulled beyond its full height; a shorter
				// pull just closes it.
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				// Runs even after onRefresh, shrinking an overshoot back to full height for the
				// duration of the refresh.
				resetHeaderHeight();
			}
			if (mFooterView.getPaddingBottom() > 0) {
				// A release past 50 px starts loading; in every case the padding then animates
				// back to 0.
				if (mEnablePullLoad && mFooterView.getPaddingBottom() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event is still passed to ListView for its normal scrolling and clicks.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset is true while an animation runs; each frame applies the next value
		// and posts another invalidate until it ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setPadding(0, 0, 0, mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called on the UI thread from a touch release; until stopRefresh is called the header
		 * stays open and no new refresh can start.
		 */
		void onRefresh();

		/**
		 * Called from a release past the threshold or a footer click; stopLoadMore must follow
		 * before the next call can happen.
		 */
		void onLoadMore();
	}
}
