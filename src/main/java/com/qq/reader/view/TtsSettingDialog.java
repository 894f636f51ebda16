/*
 * Drives a text-to-speech control panel. It has speed buttons that step in tens between 10 and
 * 100, a voice list, and sleep-timer buttons, plus two separate pop-ups for choosing TTS mode 0 or
 * 1. Speed and voice changes are persisted in ReaderSettings and then pushed to TtsManager with a
 * stop, set and restart sequence, so playback resumes with the new value. Timer choices are not
 * run here: they go to the host through TtsSettingListener as an index, and the host repaints the
 * active button through updateTimerLabel. refreshView reloads saved state and shows the panel.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.config.ReaderSettings;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.core.utils.NetworkUtil;
import com.qq.reader.plugin.tts.TtsManager;
import com.qq.reader.plugin.tts.model.VoiceModel;

import java.util.ArrayList;
import java.util.List;

public class TtsSettingDialog extends BaseDialog
{
    /**
     * Hooks the host implements. onTimerSelected receives 0 to close the timer, and 1 to 4 for the
     * 15, 30, 60 and 90 minute buttons in that order.
     */
    public interface TtsSettingListener
    {
        public void openSettings();

        public void onTimerSelected(int timerIndex);
        
        public void onVoiceChanged();
        
        public void onQuit();
    }

    private RadioButton choiceOneButton = null;
    private RadioButton choiceTwoButton = null;
    /**
     * Mode picked in showVoiceChoiceDialog before OK is pressed. 0 is the first radio option and 1
     * is the second.
     */
    private int voiceChoice = 0;

    private TextView speedUpView;
    private TextView speedDownView;
    
    private LinearListView voiceList;
    private TextView quitView;
    private TextView settingView;
    private TextView speedInfoView;
    private TextView timerCloseView;
    private TextView timer15View;
    private TextView timer30View;
    private TextView timer60View;
    private TextView timer90View;
    private View rootView;
    private View adjustSpeedView;
    
    private VoiceAdapter voiceAdapter;
    /**
     * The most recent mode pop-up built by either showVoiceChoice method. It is separate from the
     * base panel held in super.dialog.
     */
    private AlertDialogInterface dialog = null;

    private TtsSettingListener listener;
    private Activity activity;
    
    /**
     * Working speed, kept in steps of 10 between 10 and 100 by the two speed buttons, and compared
     * against the stored value in applySpeed.
     */
    private int speed;

    public TtsSettingDialog(Activity ctx)
    {
        activity = ctx;
        // The layout is inflated and the cancel hook attached only when the base class has no
        // dialog yet.
        if (super.dialog == null)
        {
            initDialog(activity, null, R.layout.ttssettingdlg, true, false, true);
            
            super.dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    TtsSettingDialog.this.onDialogCancel();
                }
            });
        }
        rootView = super.dialog.findViewById(R.id.ttssettingdialog);
        // An empty listener still makes the root clickable, so taps on the panel itself are
        // absorbed here.
        rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }

        });


        speedUpView = (TextView) super.dialog.findViewById(R.id.tts_speed_up);
        speedDownView = (TextView) super.dialog.findViewById(R.id.tts_speed_down);
        speedUpView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Speed only rises from 90 or below, so it tops out at 100. For example, 90
                // becomes 100, and a further tap leaves 100. The label is rewritten either way,
                // and applySpeed does nothing when the value is unchanged.
                if (speed <= 90)
                {
                    speed += 10;
                }
                speedInfoView.setText("" + speed);
                applySpeed();
                
            }

        });
        
        speedDownView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Speed only falls from above 10, so 20 becomes 10 and then stays at 10.
                if (speed > 10)
                {
                    speed -= 10;
                }
                speedInfoView.setText("" + speed);
                applySpeed();
            }

        });
        
        
        // Read after the listeners are set up but before any tap can arrive. refreshView reads it
        // again before each showing.
        speed = ReaderSettings.getTtsSpeed(getContext());
        
        quitView = (TextView) super.dialog.findViewById(R.id.tts_setting_quit);
        quitView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                
                // onQuit runs first, then closeTimer resets the labels and reports index 0. The
                // second null check is needed because closeTimer calls the listener without one.
                if (listener != null)
                {
                    listener.onQuit();
                }
                if (listener != null)
                {
                    closeTimer();
                }
            }

        });

        settingView = (TextView) super.dialog.findViewById(R.id.tts_setting_setting);
        settingView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.openSettings();
                }
            }

        });

        // Assigned after the speed listeners are registered, which works because they only touch
        // it when clicked.
        speedInfoView = (TextView) super.dialog.findViewById(R.id.tts_speed_info_tv);
        
        voiceList = (LinearListView) super.dialog.findViewById(R.id.tts_voice_online_list);
        voiceAdapter = new VoiceAdapter(getContext(), 1);
        voiceList.setAdapter(voiceAdapter);
        voiceList.setOnItemClickListener(new LinearListView.ItemClickListener()
        {

            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id)
            {
                VoiceModel model = (VoiceModel)voiceAdapter.getItem(position);
                if (model == null) {
                    return;
                }
                // On a non-Wi-Fi connection in mode 0, a warning toast appears, but the voice
                // switch below still goes ahead.
                if (NetworkUtil.isNetworkAvailable() && !NetworkUtil.isWifiNetwork()) {
                    int choice2 = ReaderSettings.getTtsMode(getContext());
                    if (choice2 == 0) {
                        showToast(getContext().getResources().getString(R.string.baidu_tts_net_notice));
                    }
                }
                // The voice changes only when the stored id differs, ignoring case. Playback is
                // stopped, the id saved and applied, then restarted, and the highlight moves only
                // in this case.
                String currentId = ReaderSettings.getTtsVoice(getContext());
                if (!currentId.equalsIgnoreCase(model.id)) {
                    TtsManager.getInstance().stop();
                    ReaderSettings.setTtsVoice(getContext(),model.id);
                    TtsManager.getInstance().setVoice(model.id);
                    TtsManager.getInstance().restart();
                    voiceAdapter.setSelectedIndex(position);
                }
            }

        });
        
        timerCloseView = (TextView) super.dialog.findViewById(R.id.tts_timer_close);
        timerCloseView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                closeTimer();
            }

        });

        // The timer views are looked up one after another, and each click handler refers to the
        // others. All are assigned before the dialog can receive a tap.
        timer15View = (TextView) super.dialog.findViewById(R.id.tts_timer_15);
        timer15View.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Each timer button returns the other three to their default text and colour,
                // leaving its own label for updateTimerLabel to repaint, then reports its index.
                // The listener is not null-checked here.
                timer30View.setText(getResString(R.string.baidu_tts_timer_30));
                timer30View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
                timer60View.setText(getResString(R.string.baidu_tts_timer_60));
                timer60View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
                timer90View.setText(getResString(R.string.baidu_tts_timer_90));
                timer90View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
                listener.onTimerSelected(1);
            }

        });

        timer30View = (TextView) super.dialog.findViewById(R.id.tts_timer_30);
        timer30View.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Same pattern as the 15-minute button, and it reports index 2.
                timer15View.setText(getResString(R.string.baidu_tts_timer_15));
                timer15View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
                timer60View.setText(getResString(R.string.baidu_tts_timer_60));
                timer60View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
                timer90View.setText(getResString(R.string.baidu_tts_timer_90));
                timer90View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
                listener.onTimerSelected(2);
            }

        });

        timer60View = (TextView) super.dialog.findViewById(R.id.tts_timer_60);
        timer60View.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // Same pattern, and it reports index 3.
                timer15View.setText(getResString(R.string.baidu_tts_timer_15));
                timer15View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
                timer30View.setText(getResString(R.string.baidu_tts_timer_30));
                timer30View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
                timer90View.setText(getResString(R.string.baidu_tts_timer_90));
                timer90View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
                listener.onTimerSelected(3);
            }

        });

        timer90View = (TextView) super.dialog.findViewById(R.id.tts_timer_90);
        timer90View.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Same pattern, and it reports index 4.
                timer15View.setText(getResString(R.string.baidu_tts_timer_15));
                timer15View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
                timer30View.setText(getResString(R.string.baidu_tts_timer_30));
                timer30View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
                timer60View.setText(getResString(R.string.baidu_tts_timer_60));
                timer60View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
                listener.onTimerSelected(4);
            }

        });

        adjustSpeedView = super.dialog.findViewById(R.id.tts_adjust_speed);
        // Passing null still marks the view clickable on Android, so taps on the speed area are
        // absorbed.
        adjustSpeedView.setOnClickListener(null);

    }

    private void onDialogCancel()
    {
        // Lets TtsManager react when the panel is cancelled, for example by the back key.
        TtsManager.getInstance().onSettingDialogCancelled();
    }

    /**
     * Reloads the speed and voice list from storage, then sets the speed buttons. At 100 only the
     * up button is disabled, and at 10 only the down button, while the other keeps its earlier
     * state. The panel is shown only while the activity is not finishing.
     */
    public void refreshView()
    {
        speed = ReaderSettings.getTtsSpeed(getContext());
                
        loadVoices();
        
        speedInfoView.setText(""+speed);
        if (speed >= 100)
        {
            speedUpView.setEnabled(false);
        }
        else if (speed <= 10)
        {
            speedDownView.setEnabled(false);
        }
        else
        {
            speedUpView.setEnabled(true);
            speedDownView.setEnabled(true);
        }

        if (activity != null && !activity.isFinishing())
        {
            super.show();
        }
    }

    public void onShow()
    {
        refreshView();
    }

    @Override
    public void onDismiss(){
        // Timer labels go back to their defaults so the next showing does not display a stale
        // countdown.
        resetTimerLabels();
        super.onDismiss();
    }
    /**
     * 装载语音合成名称
     */
    public void loadVoices()
    {
        // curIndex stays -1 when no entry matches the saved voice, and then nothing is
        // highlighted.
        int curIndex = -1;
        String currentId = ReaderSettings.getTtsVoice(getContext());
        List<VoiceModel> list = TtsManager.getInstance().getVoiceList();
        // With a null list from TtsManager, the adapter keeps its previous voices and selection.
        if(list != null){
            // Four fixed type-1 entries are appended to the list returned by getVoiceList, after
            // whatever it already holds.
            VoiceModel model = new VoiceModel();
            model.id = "baidu_youth_male";
            model.name = getResString(R.string.baidu_tts_youth_male);
            model.type = 1;
            list.add(model);
            
            model = new VoiceModel();
            model.id = "baidu_emotion_male";
            model.name = getResString(R.string.baidu_tts_emotion_male);
            model.type = 1;
            list.add(model);
            
            model = new VoiceModel();
            model.id = "baidu_sweet_female";
            model.name = getResString(R.string.baidu_tts_sweet_female);
            model.type = 1;
            list.add(model);
            
            model = new VoiceModel();
            model.id = "baidu_girly_female";
            model.name = getResString(R.string.baidu_tts_girly_female);
            model.type = 1;
            list.add(model);
            
            if(list != null && list.size()>0){
                int index =  0;
                // Every entry is scanned and the last case-insensitive match wins. For example,
                // with 3 entries from TtsManager and the saved id equal to the third fixed entry,
                // curIndex is 3 + 2 = 5.
                for(VoiceModel mvoice:list){
                    if(currentId.equalsIgnoreCase(mvoice.id)){
                        curIndex = index;
                    }
                    index++;
                }
            }
            // The list always has at least the four appended entries here, so setVoices accepts
            // it.
            voiceAdapter.setVoices(list);
            voiceAdapter.setSelectedIndex(curIndex);
            
        }
    }
    
    public void setListener(TtsSettingListener listener)
    {
        this.listener = listener;
    }
    
    ToastHelper toastHelper;
    /**
     * One ToastHelper is created lazily with the application context and a 1500 duration, then
     * reused with its text replaced on each call.
     */
    private void showToast(String msg)
    {
        if (toastHelper == null)
        {
            toastHelper = ToastHelper.makeText(getContext().getApplicationContext(), msg, 1500);
        }
        toastHelper.setText(msg);
        toastHelper.show();
    }

    /**
     * The stored speed is compared with the working value. Only a real change stops playback,
     * saves and applies the speed, restarts, and updates the button states, so repeated taps at a
     * limit cause no restart.
     */
    private void applySpeed()
    {
        
        int currentSpeed = ReaderSettings.getTtsSpeed(getContext());
        if (speed != currentSpeed)
        {
            TtsManager.getInstance().stop();
            ReaderSettings.setTtsSpeed(getContext(),speed);
            TtsManager.getInstance().setSpeed(speed);
            TtsManager.getInstance().restart();
            
            if (speed >= 100)
            {
                speedUpView.setEnabled(false);
            }
            else if (speed <= 10)
            {
                speedDownView.setEnabled(false);
            }
            else
            {
                speedUpView.setEnabled(true);
                speedDownView.setEnabled(true);
            }
        }
    }


    /**
     * Index 0 tells the host to close the timer. The listener must be set, as it is called without
     * a check.
     */
    private void closeTimer(){
        resetTimerLabels();
        listener.onTimerSelected(0);
    }
    
    private void resetTimerLabels(){
        timer15View.setText(getResString(R.string.baidu_tts_timer_15));
        timer15View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
        timer30View.setText(getResString(R.string.baidu_tts_timer_30));
        timer30View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
        timer60View.setText(getResString(R.string.baidu_tts_timer_60));
        timer60View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
        timer90View.setText(getResString(R.string.baidu_tts_timer_90));
        timer90View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
    }

    /**
     * Nothing changes unless the panel is showing. A value of "0" restores the button's default
     * label and common colour, and any other text is shown in the select colour. For example, (2,
     * "12:30") paints the 30-minute button "12:30". A null timerValue throws, and ids other than 1
     * to 4 are ignored.
     */
    public void updateTimerLabel(int timerId, String timerValue)
    {
        if (isShowing())
        {
            if (timerId == 1)
            {
                if (timerValue.equalsIgnoreCase("0"))
                {
                    timer15View.setText(getResString(R.string.baidu_tts_timer_15));
                    timer15View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
                }
                else
                {
                    timer15View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_select_color));
                    timer15View.setText(timerValue);
                }
            }
            else if (timerId == 2)
            {
                if (timerValue.equals("0"))
                {
                    // Buttons 2 to 4 rebuild their default text from the shared minute format with
                    // the number, while button 1 uses its own string resource.
                    timer30View.setText(String.format(ResourceUtil.getString(R.string.common_format_minute), 30));
                    timer30View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
                }
                else
                {
                    timer30View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_select_color));
                    timer30View.setText(timerValue);
                }
            }
            else if (timerId == 3)
            {
                if (timerValue.equals("0"))
                {
                    timer60View.setText(String.format(ResourceUtil.getString(R.string.common_format_minute), 60));
                    timer60View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
                }
                else
                {
                    timer60View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_select_color));
                    timer60View.setText(timerValue);
                }
            }
            else if (timerId == 4)
            {
                if (timerValue.equals("0"))
                {
                    timer90View.setText(String.format(ResourceUtil.getString(R.string.common_format_minute), 90));
                    timer90View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
                }
                else
                {
                    timer90View.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_select_color));
                    timer90View.setText(timerValue);
                }
            }

        }
    }

    /**
     * Builds a mode picker that saves only when OK is pressed. It is not cancelable, so OK is the
     * only button offered. On a non-Wi-Fi connection, mode 0 shows a warning, and this branch
     * dismisses explicitly. Both branches notify onVoiceChanged.
     */
    public void showVoiceChoiceDialog(final Activity activity)
    {
        voiceChoice = ReaderSettings.getTtsMode(getContext());
        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(R.layout.tts_setting_dialog_choice, null);
        RadioGroup radioGroup = (RadioGroup) content.findViewById(R.id.tts_setting_radio_group);

        choiceOneButton = (RadioButton) radioGroup.findViewById(R.id.tts_choice_one);
        choiceTwoButton = (RadioButton) radioGroup.findViewById(R.id.tts_choice_two);

        // The initial check state is set before the listeners are attached, so preselecting does
        // not change voiceChoice. Any stored mode other than 1 checks the first option.
        if (voiceChoice == 1)
        {
            choiceOneButton.setChecked(false);
            choiceTwoButton.setChecked(true);
        }
        else
        {
            choiceOneButton.setChecked(true);
            choiceTwoButton.setChecked(false);
        }

        choiceOneButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1)
            {
                // Only the newly checked button acts. Unchecking the other fires its listener with
                // false, which is ignored, so the two listeners do not bounce each other.
                if (arg1)
                {
                    voiceChoice = 0;
                    choiceTwoButton.setChecked(false);
                }
            }
        });

        choiceTwoButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1)
            {
                if (arg1)
                {
                    voiceChoice = 1;
                    choiceOneButton.setChecked(false);
                }

            }
        });

        // A tap anywhere on the row checks its radio button, which in turn fires the
        // checked-change listener above.
        content.findViewById(R.id.tts_layout_choice_one).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                choiceOneButton.setChecked(true);
            }
        });

        content.findViewById(R.id.tts_layout_choice_two).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                choiceTwoButton.setChecked(true);
            }
        });

        dialog = new AlertDialogWrapper.Builder(activity).setTitle(R.string.baidu_tts_dialog_title).setCancelable(false)
                .setCustomView(content).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ReaderSettings.setTtsMode(getContext(),voiceChoice);
                        if (NetworkUtil.isNetworkAvailable() && !NetworkUtil.isWifiNetwork())
                        {
                            if (voiceChoice == 0)
                            {

                                showToast(activity.getResources().getString(R.string.baidu_tts_net_notice));

                            }
                            else if (voiceChoice == 1)
                            {
                            }

                            if (listener != null)
                            {
                                listener.onVoiceChanged();
                            }
                            dialog.dismiss();
                        }
                        else
                        {
                            if (voiceChoice == 0)
                            {
                            }
                            else if (voiceChoice == 1)
                            {
                            }
                            else
                            {
                            }
                            if (listener != null)
                            {
                                listener.onVoiceChanged();
                            }
                        }

                    }
                }).create();
        dialog.show();
    }

    /**
     * Builds a mode picker that applies the choice at once. Checking an option saves the mode,
     * pushes it to TtsManager and dismisses the pop-up. The Cancel button only closes it.
     */
    public void showVoiceChoiceAutoDialog(final Activity activity)
    {
        voiceChoice = ReaderSettings.getTtsMode(getContext());
        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(R.layout.tts_setting_dialog_choice, null);
        RadioGroup radioGroup = (RadioGroup) content.findViewById(R.id.tts_setting_radio_group);

        choiceOneButton = (RadioButton) radioGroup.findViewById(R.id.tts_choice_one);
        choiceTwoButton = (RadioButton) radioGroup.findViewById(R.id.tts_choice_two);

        // The saved mode is applied before the listeners exist, so opening the picker neither
        // saves nor dismisses anything.
        if (voiceChoice == 1)
        {
            choiceOneButton.setChecked(false);
            choiceTwoButton.setChecked(true);
        }
        else
        {
            choiceOneButton.setChecked(true);
            choiceTwoButton.setChecked(false);
        }

        choiceOneButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1)
            {

                if (arg1)
                {
                    ReaderSettings.setTtsMode(getContext(),0);
                    TtsManager.getInstance().setMode(0);
                    choiceTwoButton.setChecked(false);
                    // Refers to the dialog field, which is assigned below before the user can tap
                    // anything.
                    dialog.dismiss();
                }
            }
        });

        choiceTwoButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1)
            {

                if (arg1)
                {
                    ReaderSettings.setTtsMode(getContext(),1);
                    TtsManager.getInstance().setMode(1);
                    choiceOneButton.setChecked(false);
                    dialog.dismiss();
                }

            }
        });

        content.findViewById(R.id.tts_layout_choice_one).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                choiceOneButton.setChecked(true);
            }
        });

        content.findViewById(R.id.tts_layout_choice_two).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                choiceTwoButton.setChecked(true);
            }
        });

        dialog = new AlertDialogWrapper.Builder(activity).setTitle(R.string.baidu_tts_dialog_title).setCustomView(content)
                .setCancelable(true).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                }).create();
        dialog.show();
    }

    private String getResString(int resId)
    {
        return ResourceUtil.getString(resId);
    }
    
    /**
     * Holds the voice rows and one highlighted position for the LinearListView on the panel.
     */
    public class VoiceAdapter extends BaseAdapter {

        private List<VoiceModel> voices;
        private Context context;
        
        private int selectedIndex = -1;
        
        public VoiceAdapter(Context context, int source){
            this.context = context;
            this.voices = new ArrayList<VoiceModel>();
            selectedIndex = -1;
        }
        @Override
        public int getCount()
        {
            return voices.size();
        }

        @Override
        public Object getItem(int position)
        {
            return voices.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A row layout is inflated only when no view is handed in for reuse.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_tts_voice, parent, false);
            }
            VoiceModel voice = voices.get(position);
            TextView voiceName = (TextView)convertView.findViewById(R.id.item_tts_voice_name);
            voiceName.setText(voice.name);
            // The selected row gets the select colour, and gets a background drawable only when
            // BrandChecker.isSpecialChannel() is true. Other rows have their background cleared
            // with resource 0, so a reused row loses an old highlight.
            if (selectedIndex == position)
            {
                if (BrandChecker.isSpecialChannel()){
                    voiceName.setBackgroundResource(R.drawable.tts_voice_box_bg);
                }
                voiceName.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_select_color));
            }
            else
            {
                voiceName.setBackgroundResource(0);
                voiceName.setTextColor(getContext().getResources().getColor(R.color.bdtts_text_common_color));
            }
            return convertView;
        }
        
        /**
         * A null or empty list is ignored and the previous voices are kept.
         */
        public void setVoices(List<VoiceModel> voices){
            if(voices != null && voices.size()>0){
                this.voices = voices;
                notifyDataSetChanged();
            }
        }
        
        /**
         * An index of -1 highlights no row, and any change redraws the list.
         */
        public void setSelectedIndex(int index)
        {
            selectedIndex = index;
            notifyDataSetChanged();
        }

    }

}
