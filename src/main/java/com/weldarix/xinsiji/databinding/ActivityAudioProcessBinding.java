/*
 * Abstract data-binding class for the activity_audio_process layout, holding the root ScrollView
 * and one bindable AudioProcessViewModel variable. Every static inflate and bind overload ends in
 * DataBindingUtil with that layout id, and the default DataBindingComponent is supplied when the
 * caller gives none. setApm is left to a subclass, while getApm returns mApm, which stays null
 * until something assigns it.
 */
package com.weldarix.xinsiji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.audio.AudioProcessViewModel;

public abstract class ActivityAudioProcessBinding extends ViewDataBinding {
    @NonNull
    public final ScrollView scrollView;
    @Bindable
    protected AudioProcessViewModel mApm;

    protected ActivityAudioProcessBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, ScrollView scrollView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.scrollView = scrollView;
    }

    public abstract void setApm(@Nullable AudioProcessViewModel apm);

    @Nullable
    public AudioProcessViewModel getApm() {
        return mApm;
    }

    @NonNull
    public static ActivityAudioProcessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, using the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAudioProcessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // When attachToRoot is true the inflated layout is added to root; the cast holds only if
        // the layout resolves to this binding type.
        return (ActivityAudioProcessBinding)DataBindingUtil.inflate(inflater, R.layout.activity_audio_process, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityAudioProcessBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the two-argument form, using the default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAudioProcessBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent and does not attach it, so no parent layout params are applied
        // to the root.
        return (ActivityAudioProcessBinding)DataBindingUtil.inflate(inflater, R.layout.activity_audio_process, (ViewGroup)null, false, component);
    }

    public static ActivityAudioProcessBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAudioProcessBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Binds a view that has already been inflated; the view must come from
        // activity_audio_process.
        return (ActivityAudioProcessBinding)bind(component, view, R.layout.activity_audio_process);
    }
}
