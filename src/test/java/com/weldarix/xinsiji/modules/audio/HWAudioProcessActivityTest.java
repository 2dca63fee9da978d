/*
 * Opens the audio processing screen, reaches its controls through the data binding's generated
 * mboundView fields, changes the target level and the VAD check box, taps start and checks that
 * the AudioProcessManager singleton's config now holds those values. It also inflates the date
 * picker dialog layout through DataBindingUtil to check that its generated binding exposes the
 * year view.
 */
package com.weldarix.xinsiji.modules.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.fivesmart.audio.apm.AudioProcessConfig;
import com.galnovik.fivesmart.audio.apm.AudioProcessManager;
import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.databinding.DialogDatePickerBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The data-binding audio processing screen builds the manager's config from its controls. */
@RunWith(RobolectricTestRunner.class)
public class HWAudioProcessActivityTest {

    /** The binding finds its views by the layout's binding_N tags and clears them; it keeps them as mboundViewN. */
    private static <T> T view(ViewDataBinding binding, int n) {
        // The field name is mboundView followed by the index, so an index of 38 reads
        // mboundView38.
        return ReflectionHelpers.getField(binding, "mboundView" + n);
    }

    @Test
    public void startBuildsTheConfigFromTheControls() throws Exception {
        Activity screen = AppHost.open(new Intent(AppHost.app(), HWAudioProcessActivity.class));
        // The binding is looked up on the content view's first child, the root of the inflated
        // layout.
        ViewDataBinding binding = DataBindingUtil.getBinding(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
        AudioProcessConfig before = AudioProcessManager.getInstance().getAPConfig();
        EditText targetLevel = view(binding, 38);
        // The field is filled from the singleton's current config, so the check compares against
        // whatever that config already holds.
        assertEquals(before.getTargetLevel(), targetLevel.getText().toString());
        CheckBox vad = view(binding, 41);
        boolean vadBefore = vad.isChecked();
        targetLevel.setText("7");
        // A click toggles the box, so the expected VAD value is the opposite of the state read
        // before it.
        vad.performClick();
        TextView start = view(binding, 45);
        start.performClick();
        // Lets work posted by the start tap run before the config is read back.
        AppHost.idle(100);
        AudioProcessConfig now = AudioProcessManager.getInstance().getAPConfig();
        assertTrue(now.getStart());
        assertEquals("7", now.getTargetLevel());
        assertEquals(!vadBefore, now.getVad());
        // With a null parent and no attaching, the layout is only inflated, not added to the
        // screen.
        DialogDatePickerBinding picker = DataBindingUtil.inflate(screen.getLayoutInflater(), R.layout.dialog_date_picker, null, false);
        assertEquals(R.id.mpvDialogYear, picker.mpvDialogYear.getId());
    }
}
