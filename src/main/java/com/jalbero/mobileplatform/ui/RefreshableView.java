/*
 * Pull-to-refresh container: the header made in the constructor sits above a ListView that must be
 * the next child, and a negative top margin equal to its height hides it. Touches on that ListView
 * drive a state machine. Dragging down moves the header while the list is at its top, and lifting
 * the finger starts an AsyncTask. RefreshTask slides the header to margin 0, enters the refreshing
 * state and calls the listener off the main thread, then hands over to CancelPullTask, which hides
 * the header and marks the refresh finished.
 */
package com.jalbero.mobileplatform.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;

/**
* 可下拉刷新的View，继承自LinearLayout。
* 在xml中使用时，需要写在ListView的父容器上，ListView作为头布局之后的第一个子控件。
*/
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	/** 
	 * 加载进度条和箭头所在的头布局。
	 */
	private View headerView;

	/** 
	 * 下拉刷新的回调接口。
	 */
	private OnRefreshListener listener;

	/** 
	 * 按下时的y坐标，用于计算下拉的距离。
	 */
	private float downY;

	/** 
	 * 上次更新时的时间，用于在头布局显示上次刷新时间。
	 */
	private long lastUpdateTime = -1;

	/** 
	 * 未使用。
	 */
	private int unusedField = -1;

	/** 
	 * 默认的SharedPreferences。
	 */
	private SharedPreferences preferences;

	/** 
	 * 头布局的布局参数，可以通过此参数算出当前刷新的状态。
	 */
	private MarginLayoutParams headerLayoutParams;

	/** 
	 * 头布局中预留的用于显示下拉箭头的控件。
	 */
	private ImageView arrowImage;

	/** 
	 * 头布局中的进度条控件。
	 */
	private ProgressBar progressBar;

	/** 
	 * 头布局中的描述文字控件，可能是“释放刷新”，“正在加载”之类的。
	 */
	private TextView descriptionText;

	/** 
	 * 头布局中显示上次更新时间的控件。
	 */
	private TextView updatedAtText;

	/** 
	 * 此控件下面的子布局，必须是ListView
	 */
	private ListView listView;

	/**
	 * 当前处理什么状态，可选值有
	 * STATUS_PULL_TO_REFRESH,STATUS_RELEASE_TO_REFRESH,STATUS_REFRESHING 和 STATUS_REFRESH_FINISHED
	 */
	private int state = STATUS_REFRESH_FINISHED;

	/** 
	 * 上次触发ACTION_MOVE事件时的状态。
	 */
	private int lastState = state;

	/** 
	 * 是否处于可下拉的状态。
	 */
	private boolean ableToPull;

	/** 
	 * 触发刷新功能时移动的最小距离。
	 */
	private int touchSlop;

	/**
	 * 初始状态，标记头布局没有被初始化过。
	 */
	private boolean initialized;

	/**
	 * 需要隐藏头布局在上空的顶部边缘值。
	 */
	private int hiddenTopMargin;

	/** 
	 * 将当前状态设置为下拉状态。
	 */
	public static final int STATUS_PULL_TO_REFRESH = 0;

	/** 
	 * 将当前状态设置为释放立即刷新状态。
	 */
	public static final int STATUS_RELEASE_TO_REFRESH = 1;

	/** 
	 * 将当前状态设置为正在刷新状态。
	 */
	public static final int STATUS_REFRESHING = 2;

	/** 
	 * 将当前状态设置为刷新完成或未刷新状态。
	 */
	public static final int STATUS_REFRESH_FINISHED = 3;

	/** 
	 * 下拉头部回滚的速度。
	 */
	public static final int SCROLL_SPEED = -20;

	/** 
	 * 一分钟的毫秒值，用于判断上次的更新时间。
	 */
	public static final long ONE_MINUTE = 60 * 1000;

	/** 
	 * 一小时的毫秒值，用于判断上次的更新时间。
	 */
	public static final long ONE_HOUR = 60 * ONE_MINUTE;

	/** 
	 * 一天的毫秒值，用于判断上次的更新时间。
	 */
	public static final long ONE_DAY = 24 * ONE_HOUR;

	/** 
	 * 一月的毫秒值，用于判断上次的更新时间。
	 */
	public static final long ONE_MONTH = 30 * ONE_DAY;

	/** 
	 * 一年的毫秒值，用于判断上次的更新时间。
	 */
	public static final long ONE_YEAR = 12 * ONE_MONTH;


	/**
	 * Only the XML-inflation constructor exists, so the view must come from a layout; the header
	 * is added here, but its height is not known until onLayout.
	 */
	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Inflated with no parent, so addView gives it default LinearLayout params, which are
		// MarginLayoutParams as the cast in onLayout needs.
		headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, null, true);
		progressBar = (ProgressBar) headerView.findViewById(R.id.progress_bar);
		arrowImage = (ImageView) headerView.findViewById(R.id.arrow);
		descriptionText = (TextView) headerView.findViewById(R.id.description);
		updatedAtText = (TextView) headerView.findViewById(R.id.updated_at);
		// The system touch slop is the shortest downward drag, in pixels, that onTouch treats as a
		// pull.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshUpdatedAtValue();
		setOrientation(VERTICAL);
		
		addView(headerView, 0);
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The header height is known only after layout; the initialized flag runs this once, so
		// later layouts don't reset a margin that a drag or task has moved.
		if (changed && !initialized) {
			hiddenTopMargin = -headerView.getHeight();
			headerLayoutParams = (MarginLayoutParams) headerView.getLayoutParams();
			headerLayoutParams.topMargin = hiddenTopMargin;
			// The cast fails unless the child after the header is a ListView. The touch listener
			// goes on the list itself, so pulls are read from the list's own events.
			listView = (ListView) getChildAt(1);
			listView.setOnTouchListener(this);
			initialized = true;
		}
	}

	/**
	 * Returning true consumes the event so the ListView does not scroll during a pull; returning
	 * false lets the list handle it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		setIsAbleToPull(event);
		if (ableToPull) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					int distance = (int) (event.getRawY() - downY);
					// Drags shorter than the touch slop, which covers any upward move, go back to
					// the ListView.
					if ((distance <= 0 && headerLayoutParams.topMargin <= hiddenTopMargin)
							|| distance < touchSlop) {
						return false;
					}
					// While refreshing, moves neither shift the header nor get consumed, so the
					// list scrolls normally.
					if (state != STATUS_REFRESHING) {
						// The state is chosen from the margin the previous move left, one event
						// behind. With a 150 px header, a drag past 300 px makes the margin
						// positive, and the next move switches to release.
						if (headerLayoutParams.topMargin > 0) {
							state = STATUS_RELEASE_TO_REFRESH;
						} else {
							state = STATUS_PULL_TO_REFRESH;
						}
						// 通过偏移下一次布局的top值，修改Margin
						headerLayoutParams.topMargin = (distance / 2) + hiddenTopMargin;
						// Half the drag is applied: a 200 px drag on a 150 px header gives margin
						// 200 / 2 - 150 = -50.
						headerView.setLayoutParams(headerLayoutParams);
					}
					break;
				// Any other action, such as ACTION_UP or ACTION_CANCEL, ends the pull; in the
				// finished or refreshing state nothing is started.
				default:
					if (state == STATUS_RELEASE_TO_REFRESH) {
						// 松手时如果是释放立即刷新状态，就去调用刷新的方法
						new RefreshTask().execute();
					} else if (state == STATUS_PULL_TO_REFRESH) {
						// 松手时如果是下拉状态，就去调用隐藏头布局的方法
						new CancelPullTask().execute();
					}
					break;
			}
			// 时刻记得更新头布局中的信息
			if (state == STATUS_PULL_TO_REFRESH || state == STATUS_RELEASE_TO_REFRESH) {
				updateHeaderView();
				// 当前正处于下拉或释放刷新状态，取消ListView的按下和焦点状态
				listView.setPressed(false);
				listView.setFocusable(false);
				listView.setFocusableInTouchMode(false);
				lastState = state;
				// 消费此事件，屏蔽ListView的滚动
				return true;
			}
		}
		return false;
	}
	
	/** 
	 * 下拉刷新的监听器，使用下拉刷新的地方应该注册此监听器来获取刷新回调。
	 */
	public void setOnRefreshListener(OnRefreshListener listener){
		this.listener = listener;
	}


	/** 
	 * 根据当前ListView的滚动状态来设定 {@link #ableToPull} 的值，
	 * 每次都需要在onTouch中第一个执行，这样可以判断出当前应该是滚动ListView，还是应该进行下拉。
	 *
	 */
	private void setIsAbleToPull(MotionEvent event) {
		View firstChild = listView.getChildAt(0);
		if (firstChild != null) {
			int firstVisiblePos = listView.getFirstVisiblePosition();
			if (firstVisiblePos == 0 && firstChild.getTop() == 0) {
				// The start Y is reset only when the list first reaches its top, so the pull is
				// measured from there, not from where the finger went down mid-scroll.
				if (!ableToPull) {
					downY = event.getRawY();
				}
				ableToPull = true;
			} else {
				// Once the list leaves its top, any half-pulled header snaps back to hidden.
				if (headerLayoutParams.topMargin != hiddenTopMargin) {
					headerLayoutParams.topMargin = hiddenTopMargin;
					headerView.setLayoutParams(headerLayoutParams);
				}
				ableToPull = false;
			}
		} else {
			ableToPull = true;
		}
	}

	/**
	 * 更新头布局中的信息，包括箭头的旋转角度，状态描述文字，以及上次更新时间几项。
	 */
	private void updateHeaderView() {
		// Views are redrawn only when the state differs from the one recorded at the last consumed
		// move, so the arrow animation is not restarted on every move.
		if (lastState != state) {
			if (state == STATUS_PULL_TO_REFRESH) {
				descriptionText.setText(getResources().getString(R.string.pull_to_refresh));
				arrowImage.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				rotateArrow();
			} else if (state == STATUS_RELEASE_TO_REFRESH) {
				descriptionText.setText(getResources().getString(R.string.release_to_refresh));
				arrowImage.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				rotateArrow();
			} else if (state == STATUS_REFRESHING) {
				descriptionText.setText(getResources().getString(R.string.refreshing));
				progressBar.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.GONE);
			}
			refreshUpdatedAtValue();
		}
	}

	/**
	 * 根据当前的状态来旋转箭头。
	 */
	private void rotateArrow() {
		float pivotX = arrowImage.getWidth() / 2f;
		float pivotY = arrowImage.getHeight() / 2f;
		float fromDegrees = 0f;
		float toDegrees = 0f;
		if (state == STATUS_PULL_TO_REFRESH) {
			fromDegrees = 360f;
			toDegrees = 180f;
		} else if (state == STATUS_RELEASE_TO_REFRESH) {
			fromDegrees = 180f;
			toDegrees = 0f;
		}
		RotateAnimation animation = new RotateAnimation(toDegrees, fromDegrees, pivotX, pivotY);
		animation.setDuration(100);
		animation.setFillAfter(true);
		arrowImage.startAnimation(animation);
	}

	
	/**
	 * 刷新下拉头中上次更新时间的文字描述。
	 */
	private void refreshUpdatedAtValue() {
		long currentTime = System.currentTimeMillis();
		long timePassed = currentTime - lastUpdateTime;
		long timeIntoFormat;
		String updateAtValue;
		// -1 marks never updated; a negative elapsed time, with the clock before the stored time,
		// gets the error text.
		if (lastUpdateTime == -1) {
			updateAtValue = getResources().getString(R.string.not_updated_yet);
		} else if (timePassed < 0) {
			updateAtValue = getResources().getString(R.string.time_error);
		} else if (timePassed < ONE_MINUTE) {
			updateAtValue = getResources().getString(R.string.updated_just_now);
		} else if (timePassed < ONE_HOUR) {
			timeIntoFormat = timePassed / ONE_MINUTE;
			String value = timeIntoFormat + "分钟";
			updateAtValue = String.format(getResources().getString(R.string.updated_at), value);
		} else if (timePassed < ONE_DAY) {
			// Each branch divides by its unit and truncates: 90 minutes, 5,400,000 ms, is not
			// below ONE_HOUR, so it shows 1 hour. A month counts as 30 days and a year as 360.
			timeIntoFormat = timePassed / ONE_HOUR;
			String value = timeIntoFormat + "小时";
			updateAtValue = String.format(getResources().getString(R.string.updated_at), value);
		} else if (timePassed < ONE_MONTH) {
			timeIntoFormat = timePassed / ONE_DAY;
			String value = timeIntoFormat + "天";
			updateAtValue = String.format(getResources().getString(R.string.updated_at), value);
		} else if (timePassed < ONE_YEAR) {
			timeIntoFormat = timePassed / ONE_MONTH;
			String value = timeIntoFormat + "个月";
			updateAtValue = String.format(getResources().getString(R.string.updated_at), value);
		} else {
			timeIntoFormat = timePassed / ONE_YEAR;
			String value = timeIntoFormat + "年";
			updateAtValue = String.format(getResources().getString(R.string.updated_at), value);
		}
		updatedAtText.setText(updateAtValue);
	}

	/** 
	 * 当前线程休眠指定的时间，单位毫秒。
	 */
	private void sleep(int time) {
		// Called from the tasks' worker threads to pace the header at one 20 px step per 10 ms; an
		// interrupt only cuts a step short.
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/** 
	 * 获取上次刷新的时间的毫秒值。
	 */
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	/** 
	 * 设置上次刷新的时间。
	 *
	 * @param lastUpdateTime
	 *            上次刷新的时间，格式应为System.currentTimeMillis()。
	 */
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}


	/** 
	 * 正在刷新的任务：将头布局回滚到顶部，进入刷新状态并回调刷新监听器。
	 */
	class RefreshTask extends AsyncTask<Void, Integer, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			return animateToRefresh(params);
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			applyTopMargin(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			// Once the background work, including the listener call, returns, the header slides
			// back out of view.
			new CancelPullTask().execute();
		}

		/**
		 * Runs on the worker thread, stepping the margin by SCROLL_SPEED toward 0 and publishing
		 * each step: from 40 it publishes 20, then clamps to 0.
		 */
		protected Void animateToRefresh(Void... arg0) {
			int topMargin = headerLayoutParams.topMargin;
			while (true) {
				topMargin = topMargin + SCROLL_SPEED;
				if (topMargin <= 0) {
					topMargin = 0;
					break;
				}
				publishProgress(topMargin);
				sleep(10);
			}
			// The state changes before the last publish, so applyTopMargin on the main thread sees
			// a new state and shows the refreshing text and progress bar.
			state = STATUS_REFRESHING;
			publishProgress(0);
			// The listener runs on the worker thread, and the header stays in the refreshing state
			// until it returns.
			if (listener != null) {
				listener.onRefresh();
			}
			return null;
		}
		protected void applyTopMargin(Integer... values) {
			updateHeaderView();
			headerLayoutParams.topMargin = values[0];
			headerView.setLayoutParams(headerLayoutParams);
		}
	}

	/** 
	 * 取消下拉的任务：将头布局重新隐藏，并把状态置为刷新完成。
	 */
	class CancelPullTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			return animateBack(params);
		}

		/**
		 * Slides toward hiddenTopMargin in 20 px steps: from 0 with a 150 px header it publishes
		 * -20 to -140, then returns -150 without publishing it.
		 */
		protected Integer animateBack(Void... arg0) {
			int topMargin = headerLayoutParams.topMargin;
			while (true) {
				topMargin = topMargin + SCROLL_SPEED;
				if (topMargin <= hiddenTopMargin) {
					topMargin = hiddenTopMargin;
					break;
				}
				publishProgress(topMargin);
				sleep(10);
			}
			return topMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			applyTopMargin(values);
		}
		
		protected void applyTopMargin(Integer... values) {
			headerLayoutParams.topMargin = values[0];
			headerView.setLayoutParams(headerLayoutParams);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			resetState(result);
		}
		
		/**
		 * Applies the final hidden margin that animateBack never publishes and marks the refresh
		 * finished, so onTouch can start a new pull.
		 */
		protected void resetState(Integer result) {
			headerLayoutParams.topMargin = result;
			headerView.setLayoutParams(headerLayoutParams);
			state = STATUS_REFRESH_FINISHED;
		}
	}

	/** 
	 * 下拉刷新的回调接口
	 */
	public interface OnRefreshListener {
		/**
		 * 刷新时会去回调此方法，在方法内编写具体的刷新逻辑。注意此方法是在子线程中调用的，你可以不必另开线程来进行耗时操作。
		 */
		void onRefresh();
	}

}
