/*
 * Builds and runs a sleep-timer option list for audio playback with five choices: off, or a number
 * of minutes. Each choice is an inflated row in a vertical list inside a scroll view. Picking a
 * row reports an analytics event, cancels any countdown, starts a new SleepTimer that ticks every
 * second, and tells a PanelListener. Each tick redraws the selected row's remaining MM:SS and
 * forwards that text. When the countdown finishes, the rows reset, the shared AudioBookCore holder
 * is stopped if present, and the selection returns to off. The timer lives in one shared instance,
 * so a later buildView reattaches to a countdown that is still running.
 */
package com.qq.reader.cservice.download.audio;

import android.content.Context;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.plugin.audiobook.core.AudioBookCore;

/**
 * 睡眠定时器面板组件。
 * 通过 buildView() 创建面板视图。
 */
public class SleepTimerPanel {

  /**
   * Shared instance, so the timer and the selection outlive the views built for any one screen.
   */
  private static SleepTimerPanel instance;

  private Context context;
  /**
   * Index into optionMinutes and into the rows of listContainer, which are built in the same
   * order; 0 means no timer.
   */
  private int selectedIndex = 0;
  /**
   * Minutes for each option; the row count and the event-name mapping in selectOption both follow
   * these five entries.
   */
  private int[] optionMinutes = new int[]{0, 15, 30, 60, 90};
  private TimerAdapter adapter;
  private PanelListener listener;
  private SleepTimer timer;
  /**
   * Holds one row per option; release sets it to null, which turns the row-drawing methods into
   * no-ops.
   */
  private LinearLayout listContainer;

  public static SleepTimerPanel getInstance() {
    if (instance == null) {
      instance = new SleepTimerPanel();
    }
    return instance;
  }

  /**
   * 回调接口，用于通知定时器状态变化
   */
  public interface PanelListener {

    /** 定时器启动 */
    void onTimerStarted();

    /** 正在运行的定时器被取消 */
    void onTimerStopped();

    /** 定时器关闭（倒计时结束或选择不定时） */
    void onReset();

    /** 定时器剩余时间文本变化时回调 */
    void onTextChanged(String text);
  }

  /**
   * 构建睡眠定时器视图
   */
  public View buildView(Context context, PanelListener listener) {
    // Resources are read through the application context, while the views are built with the
    // passed context.
    this.context = context.getApplicationContext();
    ScrollView scrollView = new ScrollView(context);
    scrollView.setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT));
    listContainer = new LinearLayout(context);
    listContainer.setLayoutParams(new FrameLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT));
    listContainer.setOrientation(LinearLayout.VERTICAL);
    scrollView.addView(listContainer);

    // Both the row and its radio button send clicks to selectOption with the row's index, captured
    // in a final local.
    for (int i = 0; i < optionMinutes.length; i++) {
      View itemView = LayoutInflater.from(context).inflate(
          R.layout.dialog_player_clock_item, null);
      // 需要用 final 变量供匿名内部类访问
      final int itemIndex = i;
      final View finalItemView = itemView;
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          selectOption(itemIndex);
        }
      });
      View itemEndLine = finalItemView.findViewById(R.id.listen_book_timer_item_end_line);
      // Only the last row hides its divider line.
      if (i == optionMinutes.length - 1 && itemEndLine != null) {
        itemEndLine.setVisibility(View.GONE);
      }
      RadioButton radioButton = (RadioButton) finalItemView.findViewById(R.id.player_clock_item_check);
      final int radioIndex = i;
      radioButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          selectOption(radioIndex);
        }
      });
      listContainer.addView(itemView);
    }
    // Rows are redrawn with default text, then the selected row is checked; selectedIndex may
    // still hold a choice from an earlier build.
    resetItemViews();
    highlightSelected();
    // selectOption calls the listener without a null check, so clicks depend on this assignment.
    this.listener = listener;

    // 恢复已有定时器状态（定时器可能仍在运行）
    if (timer != null && timer.isRunning() && selectedIndex > 0) {
      timer.setListener(timerCallback);
      showRemaining(timer.getRemainingMillis());
    }

    return scrollView;
  }

  /** 将所有定时器选项的显示恢复为默认状态 */
  private void resetItemViews() {
    if (listContainer == null) {
      return;
    }
    for (int i = 0; i < listContainer.getChildCount(); i++) {
      View itemView = listContainer.getChildAt(i);
      TextView timeText = (TextView) itemView.findViewById(R.id.player_clock_item_time_text);
      TextView leaveText = (TextView) itemView.findViewById(R.id.player_clock_item_leave_text);
      RadioButton checkButton = (RadioButton) itemView.findViewById(R.id.player_clock_item_check);
      // Every row returns to the primary colour, its label, empty remaining text and unchecked;
      // row 0 shows the off label, and the others show a number followed by the unit string, such
      // as 30 plus the unit.
      timeText.setTextColor(context.getResources().getColor(R.color.common_text_primary));
      String timeUnit =
          i == 0 ? context.getString(R.string.player_dialog_time_no) : (optionMinutes[i] + context.getString(R.string.player_dialog_time_unit));
      timeText.setText(timeUnit);
      leaveText.setText("");
      checkButton.setChecked(false);
    }
  }

  /** 高亮当前选中的定时器选项 */
  private void highlightSelected() {
    if (listContainer == null) {
      return;
    }
    // selectedIndex must be within the row count, otherwise getChildAt returns null.
    LinearLayout itemView = (LinearLayout) listContainer.getChildAt(selectedIndex);
    RadioButton checkButton = (RadioButton) itemView.findViewById(R.id.player_clock_item_check);
    checkButton.setChecked(true);
  }

  /** 显示剩余时间 */
  private void showRemaining(long millis) {
    String timeStr = formatTime(millis);
    if (listContainer == null) {
      return;
    }
    LinearLayout itemView = (LinearLayout) listContainer.getChildAt(selectedIndex);
    TextView timeText = (TextView) itemView.findViewById(R.id.player_clock_item_time_text);
    // Only the selected row gets the highlight colour and a "(MM:SS)" suffix; resetItemViews
    // undoes both.
    timeText.setTextColor(context.getResources().getColor(R.color.common_highlight));
    TextView leaveText = (TextView) itemView.findViewById(R.id.player_clock_item_leave_text);
    leaveText.setText("(" + timeStr + ")");
  }

  /** 将毫秒转为 MM:SS 格式 */
  private String formatTime(long millis) {
    // Minutes are not capped at 59. 5400000 ms gives 90 minutes and 0 seconds, shown as "90:00".
    // 61500 ms gives 1 minute, and 1500 / 1000 = 1 second, shown as "01:01".
    long minutes = millis / 1000 / 60;
    long seconds = (millis % 60000L) / 1000;
    String ms = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
    String ss = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
    return ms + ":" + ss;
  }

  /** 定时器回调 */
  private SleepTimer.TimerCallback timerCallback = new SleepTimer.TimerCallback() {

    @Override
    public void onTimerTick(long millisUntilFinished) {
      // Each tick updates the row, the adapter copy and the listener text with the same remaining
      // value.
      showRemaining(millisUntilFinished);
      if (adapter != null) {
        adapter.updateSelection(selectedIndex, millisUntilFinished);
      }
      if (listener != null) {
        listener.onTextChanged(formatTime(millisUntilFinished));
      }
    }

    @Override
    public void onTimerFinished() {
      // The rows, the adapter and the listener are reset first, then playback stops, and only then
      // does the selection fall back to option 0 and its row get checked.
      resetItemViews();
      // 倒计时自然结束，通知 adapter 重置为 index 0
      if (adapter != null) {
        adapter.updateSelection(0, 0);
      }
      if (listener != null) {
        listener.onReset();
      }
      // 定时器到期时停止播放
      if (AudioBookCore.AudioBookCoreHolder != null) {
        try {
          AudioBookCore.AudioBookCoreHolder.stop();
        } catch (RemoteException e) {
          // A RemoteException from stop is printed, and the reset still finishes.
          e.printStackTrace();
        }
      }
      selectedIndex = 0;
      highlightSelected();
    }
  };

  /** 选择定时器选项 */
  private void selectOption(int index) {
    // Each index has its own event name; index 0 and any index outside 0 to 4 report event_XF051.
    String eventName = "event_XF051";
    if (index == 0) {
      eventName = "event_XF051";
    } else if (index == 1) {
      eventName = "event_XF052";
    } else if (index == 2) {
      eventName = "event_XF053";
    } else if (index == 3) {
      eventName = "event_XF054";
    } else if (index == 4) {
      eventName = "event_XF055";
    }
    EventMonitor.report(eventName, null);
    // The order is clear rows, stop, then select. onTimerStopped fires before the new choice is
    // announced, and the old row is cleared before the new one is checked.
    resetItemViews();
    stopTimer();
    selectedIndex = index;
    highlightSelected();
    if (index == 0) {
      // 停止倒计时时只关闭定时器，不停止播放
      listener.onReset();
    } else {
      // For example, option 2 gives 30 × 60 × 1000 = 1800000 ms, computed as an int and then
      // widened to long.
      long millis = optionMinutes[index] * 60 * 1000;
      // The full time is drawn before start, so the row is filled before the first tick arrives.
      showRemaining(millis);
      startTimer(millis);
      listener.onTimerStarted();
    }
  }

  private void startTimer(long millis) {
    // A new timer is made for each start, ticking once a second; running is set by hand after
    // start because SleepTimer only clears it on finish.
    timer = new SleepTimer(millis, 1000);
    timer.setListener(timerCallback);
    timer.start();
    timer.setRunning(true);
  }

  private void stopTimer() {
    if (timer != null) {
      // cancel does not call onFinish, so choosing a new option never stops playback.
      // onTimerStopped fires whenever a timer object exists, even one that has already finished.
      timer.cancel();
      timer.setRunning(false);
      if (listener != null) {
        listener.onTimerStopped();
      }
    }
  }

  /** 定时器是否在运行 */
  public boolean isTimerRunning() {
    if (timer != null) {
      return timer.isRunning();
    }
    return false;
  }

  /** 设置监听器，使外部组件能接收定时器状态变更回调 */
  public void setListener(PanelListener listener) {
    this.listener = listener;
  }

  /** Drops the listener and the item views, which belong to the closing screen; the timer runs on. */
  public void release() {
    listener = null;
    listContainer = null;
  }

  /**
   * Adapter counterpart of selectOption with the same stop, select and start order; it reports no
   * event and updates the adapter instead of the rows.
   */
  private void applyOption(int index) {
    stopTimer();
    selectedIndex = index;
    if (index == 0) {
      listener.onReset();
    } else {
      long millis = optionMinutes[index] * 60 * 1000;
      if (adapter != null) {
        adapter.updateSelection(selectedIndex, millis);
      }
      startTimer(millis);
      listener.onTimerStarted();
    }
  }

  /** ViewHolder，缓存列表项子 View */
  private class ViewHolder {
    TextView timeText;
    TextView leaveText;
    RadioButton checkBox;
  }

  /** 内部定时器 Adapter */
  private class TimerAdapter extends BaseAdapter {
    /**
     * The adapter keeps its own copy of the selection and remaining time, which updateSelection
     * pushes in; getView does not read the panel's selectedIndex.
     */
    private int selectedIndex;
    private long remainingMillis;
    /**
     * Must be set before the adapter is used, because every count, item and resource lookup goes
     * through it.
     */
    SleepTimerPanel panel;

    public void updateSelection(int idx, long millis) {
      selectedIndex = idx;
      remainingMillis = millis;
      // notifyDataSetChanged makes the attached list redraw its rows through getView.
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return panel.optionMinutes.length;
    }

    @Override
    public Object getItem(int position) {
      return panel.optionMinutes[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // A newly inflated row caches its three child views in a ViewHolder tag; a recycled row
      // reuses that tag instead of searching again.
      if (convertView == null) {
        convertView = LayoutInflater.from(panel.context).inflate(
            R.layout.dialog_player_clock_item, null);
        holder = panel.new ViewHolder();
        holder.timeText = (TextView) convertView.findViewById(R.id.player_clock_item_time_text);
        holder.leaveText = (TextView) convertView.findViewById(R.id.player_clock_item_leave_text);
        holder.checkBox = (RadioButton) convertView.findViewById(R.id.player_clock_item_check);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      TextView timeView = holder.timeText;
      TextView leaveView = holder.leaveText;
      RadioButton checkBox = holder.checkBox;

      int minutes = panel.optionMinutes[position];
      String timeUnit =
          position == 0 ? panel.context.getString(R.string.player_dialog_time_no) : (minutes + panel.context.getString(R.string.player_dialog_time_unit));
      timeView.setText(timeUnit);
      if (selectedIndex == position) {
        timeView.setTextColor(
            panel.context.getResources().getColor(R.color.common_highlight));
        // 停止倒计时时隐藏剩余时间文本
        if (selectedIndex == 0) {
          leaveView.setText("");
        } else {
          // Same MM:SS format as formatTime; for example, 1800000 ms shows "(30:00)".
          long ms = remainingMillis / 1000 / 60;
          long ss = (remainingMillis % 60000L) / 1000;
          String msStr = ms < 10 ? "0" + ms : String.valueOf(ms);
          String ssStr = ss < 10 ? "0" + ss : String.valueOf(ss);
          leaveView.setText("(" + msStr + ":" + ssStr + ")");
        }
        checkBox.setChecked(true);
      } else {
        timeView.setTextColor(
            panel.context.getResources().getColor(R.color.common_text_primary));
        leaveView.setText("");
        checkBox.setChecked(false);
      }
      // Listeners are set again on every bind, so a recycled row acts for its current position.
      final int pos = position;
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          panel.applyOption(pos);
        }
      });
      checkBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          panel.applyOption(pos);
        }
      });
      return convertView;
    }
  }
}
