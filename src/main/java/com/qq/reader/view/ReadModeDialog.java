/*
 * Offers two reading modes in a dialog marked deprecated. The auto button dismisses the dialog and
 * then calls onAutoMode. The TTS button first saves TTS as enabled, then dismisses and calls
 * onTtsMode. If no ModeListener is set, a tap only closes the dialog.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.config.ChannelHelper;

@Deprecated
public class ReadModeDialog extends BaseDialog {

    public interface ModeListener {
        public void onAutoMode();

        public void onTtsMode();
    }

    private TextView autoButton;

    private TextView ttsButton;

    private ImageView ttsNewBadge;

    private ModeListener listener;

    public ReadModeDialog(Activity activity) {
        if (dialog == null) {
            createDialog(activity, null, R.layout.readmodedlg, true, false, true);
        }

        autoButton = (TextView) dialog.findViewById(R.id.mode_auto);
        autoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener. A missing listener is skipped.
                dismiss();
                if (listener != null) {
                    listener.onAutoMode();
                }
            }
        });
        ttsButton = (TextView) dialog.findViewById(R.id.mode_tts);
        ttsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The setting is saved before onTtsMode runs, so the listener can rely on TTS
                // being enabled.
                ChannelHelper.ReaderSettings.setTtsEnabled(getActivity(), true);
                dismiss();
                if (listener != null) {
                    listener.onTtsMode();
                }
            }

        });
        ttsNewBadge = (ImageView) dialog.findViewById(R.id.mode_tts_new);
    }

    public void setListener(ModeListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
    }

}
