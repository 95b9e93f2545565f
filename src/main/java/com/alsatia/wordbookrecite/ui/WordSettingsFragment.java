/*
 * Binds three on/off switches to three boolean preferences: auto-play audio, auto word change and
 * auto familiarity. initViews reads each stored value into its switch, defaulting to false, and
 * then attaches listeners that write every later toggle straight back under the same key.
 */
package com.alsatia.wordbookrecite.ui;

import android.view.View;

import com.alsatia.wordbookrecite.View.SwitchButton;
import com.alsatia.wordbookrecite.ui.base.BaseFragment;

import unnamed.R;
import unnamed.WordBookPrefs;

public class WordSettingsFragment extends BaseFragment implements View.OnClickListener {

    //界面开关控件
    private SwitchButton autoPlayAudioSwitch,
            autoChangeWordSwitch, familiaritySwitch;

    @Override
    public int getLayoutId() {
        return R.layout.book_fragment_word_settings;
    }
    //初始化开关
    @Override
    protected void initViews(View rootView) {
        autoPlayAudioSwitch = (SwitchButton) rootView.findViewById(R.id.auto_play_audio_switch_btn);
        autoChangeWordSwitch = (SwitchButton) rootView.findViewById(R.id.auto_change_word_switch_btn);
        familiaritySwitch = (SwitchButton) rootView.findViewById(R.id.sbtn_familiarity);

        //自动发音
        boolean autoPlayAudio = WordBookPrefs.getBoolean(getActivity(), "auto_play_audio", false);
        // The checked state is set before any listener is attached, so restoring it does not write
        // the preference back.
        if (autoPlayAudio) {
            autoPlayAudioSwitch.setChecked(true);
        } else {
            autoPlayAudioSwitch.setChecked(false);
        }
        //自动换词
        boolean autoChangeWord = WordBookPrefs.getBoolean(getActivity(), "auto_change_word", false);
        if (autoChangeWord) {
            autoChangeWordSwitch.setChecked(true);
        } else {
            autoChangeWordSwitch.setChecked(false);
        }

        boolean familiarity = WordBookPrefs.getBoolean(getActivity(), "auto_familiarity", false);
        if (familiarity) {
            familiaritySwitch.setChecked(true);
        } else {
            familiaritySwitch.setChecked(false);
        }

        // Each listener saves on every change, with no separate save step. The key written here
        // must match the key read above, or the switch would show a different value than the one
        // it stores.
        autoPlayAudioSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                WordBookPrefs.putBoolean(getActivity(), "auto_play_audio", isChecked);
            }
        });
          //设置自动以及自动熟悉度监听事件
        autoChangeWordSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                WordBookPrefs.putBoolean(getActivity(), "auto_change_word", isChecked);
            }
        });

        // getActivity() is called when the toggle happens, so the write uses whatever activity the
        // fragment is attached to at that moment.
        familiaritySwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                WordBookPrefs.putBoolean(getActivity(), "auto_familiarity", isChecked);
            }
        });
    }


}
