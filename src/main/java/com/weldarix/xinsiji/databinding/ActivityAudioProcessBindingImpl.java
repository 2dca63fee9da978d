/*
 * Connects an audio-processing settings screen to an AudioProcessViewModel held in mApm, in both
 * directions. Model to screen: change reports from the model set bits in mDirtyFlags, and a rebind
 * copies and clears those bits. It then re-reads only the affected getters and pushes the values
 * into checkboxes, radio buttons, text fields, row visibility and the start button. Screen to
 * model: one InverseBindingListener per editable widget calls the matching model setter whenever
 * the user changes that widget. The constructor must end with invalidateAll, because the listener
 * wiring in executeBindings runs only under the bit that call sets.
 */
package com.weldarix.xinsiji.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds one final reference per bound view, keyed by its slot in the bindings array, plus a 64-bit
 * dirty mask. The model reference mApm is used here but declared in ActivityAudioProcessBinding.
 * Every read or write of mDirtyFlags happens inside synchronized(this), so marking bits and
 * draining them never interleave.
 */
public class ActivityAudioProcessBindingImpl extends ActivityAudioProcessBinding  {

    /**
     * Null means mapBindings is given no included-layout table, so no nested bindings are filled.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null means mapBindings gets no id-to-slot table, so the 46 slots come only from the layout's
     * binding markers.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.CheckBox mboundView1;
        /**
         * Each mboundViewN field holds slot N of the array built by mapBindings and cast in the
         * private constructor; slot 0 is the ScrollView handed to the superclass. The numbers are
         * slot indices, not view ids, so mboundView1 and mboundView10 are unrelated widgets.
         */
        @NonNull
    private final android.widget.CheckBox mboundView10;
        @NonNull
    private final android.widget.TableRow mboundView11;
        /**
         * Text field for the buffer delay. It is written from apm.getBufferDelay, and the slot-12
         * text listener reads it back as a String.
         */
        @NonNull
    private final android.widget.EditText mboundView12;
        @NonNull
    private final android.widget.TableRow mboundView13;
        /**
         * Radio group shown only while aecPC is true. Its buttons in slots 15 to 17 each report
         * their own checked state to the matching setAecPCMode setter.
         */
        @NonNull
    private final android.widget.RadioGroup mboundView14;
        @NonNull
    private final android.widget.RadioButton mboundView15;
        @NonNull
    private final android.widget.RadioButton mboundView16;
        @NonNull
    private final android.widget.RadioButton mboundView17;
        /**
         * Radio group shown only while aecMobile is true. Buttons 19 to 23 feed setAecMobileMode0
         * through setAecMobileMode4, one setter per button.
         */
        @NonNull
    private final android.widget.RadioGroup mboundView18;
        @NonNull
    private final android.widget.RadioButton mboundView19;
        @NonNull
    private final android.widget.CheckBox mboundView2;
        @NonNull
    private final android.widget.RadioButton mboundView20;
        @NonNull
    private final android.widget.RadioButton mboundView21;
        @NonNull
    private final android.widget.RadioButton mboundView22;
        @NonNull
    private final android.widget.RadioButton mboundView23;
        @NonNull
    private final android.widget.CheckBox mboundView24;
        @NonNull
    private final android.widget.CheckBox mboundView25;
        @NonNull
    private final android.widget.TableRow mboundView26;
        @NonNull
    private final android.widget.RadioButton mboundView27;
        @NonNull
    private final android.widget.RadioButton mboundView28;
        @NonNull
    private final android.widget.RadioButton mboundView29;
        @NonNull
    private final android.widget.CheckBox mboundView3;
        @NonNull
    private final android.widget.RadioButton mboundView30;
        @NonNull
    private final android.widget.CheckBox mboundView31;
        @NonNull
    private final android.widget.CheckBox mboundView32;
        @NonNull
    private final android.widget.TableRow mboundView33;
        @NonNull
    private final android.widget.RadioButton mboundView34;
        @NonNull
    private final android.widget.RadioButton mboundView35;
        @NonNull
    private final android.widget.RadioButton mboundView36;
        @NonNull
    private final android.widget.TableRow mboundView37;
        @NonNull
    private final android.widget.EditText mboundView38;
        @NonNull
    private final android.widget.TableRow mboundView39;
        @NonNull
    private final android.widget.RadioButton mboundView4;
        @NonNull
    private final android.widget.EditText mboundView40;
        @NonNull
    private final android.widget.CheckBox mboundView41;
        @NonNull
    private final android.widget.CheckBox mboundView42;
        @NonNull
    private final android.widget.EditText mboundView43;
        @NonNull
    private final android.widget.EditText mboundView44;
        /**
         * Start/stop button. Its text is "Stop" while apm.start is true and "Start" otherwise, and
         * a click goes to apm.onStart through OnClickListenerImpl.
         */
        @NonNull
    private final android.widget.Button mboundView45;
        @NonNull
    private final android.widget.RadioButton mboundView5;
        @NonNull
    private final android.widget.RadioButton mboundView6;
        @NonNull
    private final android.widget.TableRow mboundView7;
        @NonNull
    private final android.widget.CheckBox mboundView8;
        @NonNull
    private final android.widget.CheckBox mboundView9;
    // listeners
    private OnClickListenerImpl mApmOnStartAndroidViewViewOnClickListener;
    /**
     * Both click-listener wrappers are created lazily on the first rebind with a non-null model
     * and then reused. Each later rebind only re-points them at the current model through
     * setValue.
     */
    private OnClickListenerImpl1 mApmOnSpeakerAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener mboundView1androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Every inverse listener below follows one pattern: the binding adapter calls onChange
        // after the user alters the widget, and the listener reads the widget's current state and
        // hands it to a single model setter. Here the slot-1 checkbox feeds setHighPassFilter.
        @Override
        public void onChange() {
            // isChecked is read inside the callback, so it already reflects the state the user
            // just toggled to.
            boolean checked = mboundView1.isChecked();
            // mApm is copied into a local first, so the null check and the call see the same
            // object even if setApm replaces the field in between.
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            // With no model bound, the user's change is dropped and nothing is stored. The widget
            // keeps its value until a later rebind writes the model value back.
            if (apm != null) {
                apm.setHighPassFilter(checked);
            }
        }
    };
    /**
     * Slot 10 drives setNextGenerationAEC; the other direction is the setChecked call guarded by
     * bit 0x400.
     */
    private androidx.databinding.InverseBindingListener mboundView10androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView10.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setNextGenerationAEC(checked);
            }
        }
    };
    /**
     * Text listeners pass the widget text as a String from TextViewBindingAdapter.getTextString,
     * and no parsing or range check happens here. The raw text, including an empty string for a
     * cleared field, goes straight to setBufferDelay.
     */
    private androidx.databinding.InverseBindingListener mboundView12androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Called on every text change, so intermediate text typed mid-edit also reaches the
            // setter.
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView12);
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setBufferDelay(text);
            }
        }
    };
    /**
     * The three AEC PC mode buttons report separately. Moving the selection inside group 14
     * therefore produces two calls: false for the button losing the check and true for the one
     * gaining it.
     */
    private androidx.databinding.InverseBindingListener mboundView15androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView15.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAecPCMode0(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView16androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView16.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAecPCMode1(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView17androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView17.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAecPCMode2(checked);
            }
        }
    };
    /**
     * First of the five mobile-mode buttons in group 18. As with the PC modes, each button toggles
     * only its own model flag.
     */
    private androidx.databinding.InverseBindingListener mboundView19androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView19.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAecMobileMode0(checked);
            }
        }
    };
    /**
     * Slot 2 drives setSpeechIntelligibilityEnhance, and the write phase disables it while
     * apm.start is true.
     */
    private androidx.databinding.InverseBindingListener mboundView2androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView2.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setSpeechIntelligibilityEnhance(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView20androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView20.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAecMobileMode1(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView21androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView21.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAecMobileMode2(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView22androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView22.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAecMobileMode3(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView23androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView23.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAecMobileMode4(checked);
            }
        }
    };
    /**
     * Slot 24 toggles noise suppression through setNs. Once the model reports that field, bit
     * 0x100000 shows or hides slots 25 and 26 together.
     */
    private androidx.databinding.InverseBindingListener mboundView24androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView24.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setNs(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView25androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView25.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setExperimentalNS(checked);
            }
        }
    };
    /**
     * NS mode buttons in slots 27 to 30 map to setNsMode0 through setNsMode3, one setter per
     * button.
     */
    private androidx.databinding.InverseBindingListener mboundView27androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView27.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setNsMode0(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView28androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView28.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setNsMode1(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView29androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView29.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setNsMode2(checked);
            }
        }
    };
    /**
     * Slot 3 toggles beam forming. Unlike most checkboxes here, it is not disabled while apm.start
     * is true.
     */
    private androidx.databinding.InverseBindingListener mboundView3androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView3.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setBeamForming(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView30androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView30.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setNsMode3(checked);
            }
        }
    };
    /**
     * Slot 31 toggles AGC. Once the model reports that field, bit 0x4000000 shows or hides slots
     * 32, 33, 37 and 39 as one unit.
     */
    private androidx.databinding.InverseBindingListener mboundView31androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView31.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAgc(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView32androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView32.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setExperimentalAGC(checked);
            }
        }
    };
    /**
     * AGC mode buttons 34 to 36 map to setAgcMode0 through setAgcMode2.
     */
    private androidx.databinding.InverseBindingListener mboundView34androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView34.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAgcMode0(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView35androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView35.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAgcMode1(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView36androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView36.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAgcMode2(checked);
            }
        }
    };
    /**
     * Slot 38 sends the target-level text to setTargetLevel unparsed on every change.
     */
    private androidx.databinding.InverseBindingListener mboundView38androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView38);
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setTargetLevel(text);
            }
        }
    };
    /**
     * Slot 4 is the AEC PC radio button. Its model value decides, through bit 0x20, whether group
     * 14 and row 7 are visible, and it also feeds the delay-row formula.
     */
    private androidx.databinding.InverseBindingListener mboundView4androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView4.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAecPC(checked);
            }
        }
    };
    /**
     * Slot 40 passes the compression-gain text to setCompressionGain unparsed.
     */
    private androidx.databinding.InverseBindingListener mboundView40androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView40);
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setCompressionGain(text);
            }
        }
    };
    /**
     * Slot 41 toggles VAD. It is not in the enabled list, so it stays editable regardless of
     * apm.start.
     */
    private androidx.databinding.InverseBindingListener mboundView41androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView41.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setVad(checked);
            }
        }
    };
    /**
     * Slot 42 reports speakerOn here and also carries the onSpeaker click listener, so one tap
     * reaches the model twice: first through setSpeakerOn, then through onSpeaker.
     */
    private androidx.databinding.InverseBindingListener mboundView42androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView42.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setSpeakerOn(checked);
            }
        }
    };
    /**
     * Slots 43 and 44 send the sync-queue timeout and buffer-count text unparsed. Neither field is
     * disabled while running.
     */
    private androidx.databinding.InverseBindingListener mboundView43androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView43);
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setSyncQueueGetTimeout(text);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView44androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView44);
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setSyncQueueBufferCount(text);
            }
        }
    };
    /**
     * Slot 5 is the AEC mobile radio button. Its model value controls group 18 and is the
     * right-hand side of the delay-row formula.
     */
    private androidx.databinding.InverseBindingListener mboundView5androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView5.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAecMobile(checked);
            }
        }
    };
    /**
     * Slot 6 is the no-AEC radio button; when apm.aecNone is true, row 13 is hidden.
     */
    private androidx.databinding.InverseBindingListener mboundView6androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView6.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAecNone(checked);
            }
        }
    };
    /**
     * Slots 8 and 9 toggle extended filter and delay-agnostic mode. delayAgnostic also enters the
     * delay-row formula, so changing it can show or hide row 11.
     */
    private androidx.databinding.InverseBindingListener mboundView8androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView8.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAecExtendFilter(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView9androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView9.isChecked();
            com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setDelayAgnostic(checked);
            }
        }
    };

    /**
     * Public entry point. mapBindings walks the tree under root and returns a 46-slot array,
     * indices 0 to 45, which the private constructor unpacks.
     */
    public ActivityAudioProcessBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to its widget type, so a layout whose marked views differ in type fails here
     * with ClassCastException.
     */
    private ActivityAudioProcessBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields. apm is that single field, registered under
        // index 0 by updateRegistration in setApm.
        super(bindingComponent, root, 1
            , (android.widget.ScrollView) bindings[0]
            );
        this.mboundView1 = (android.widget.CheckBox) bindings[1];
        // Clearing the tag removes the marker mapBindings used to find this view; each bound view
        // gets the same reset below.
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.CheckBox) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TableRow) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.EditText) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TableRow) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.RadioGroup) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.RadioButton) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.RadioButton) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.RadioButton) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.RadioGroup) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.RadioButton) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (android.widget.CheckBox) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (android.widget.RadioButton) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (android.widget.RadioButton) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.RadioButton) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (android.widget.RadioButton) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (android.widget.CheckBox) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView25 = (android.widget.CheckBox) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView26 = (android.widget.TableRow) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView27 = (android.widget.RadioButton) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView28 = (android.widget.RadioButton) bindings[28];
        this.mboundView28.setTag(null);
        this.mboundView29 = (android.widget.RadioButton) bindings[29];
        this.mboundView29.setTag(null);
        this.mboundView3 = (android.widget.CheckBox) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView30 = (android.widget.RadioButton) bindings[30];
        this.mboundView30.setTag(null);
        this.mboundView31 = (android.widget.CheckBox) bindings[31];
        this.mboundView31.setTag(null);
        this.mboundView32 = (android.widget.CheckBox) bindings[32];
        this.mboundView32.setTag(null);
        this.mboundView33 = (android.widget.TableRow) bindings[33];
        this.mboundView33.setTag(null);
        this.mboundView34 = (android.widget.RadioButton) bindings[34];
        this.mboundView34.setTag(null);
        this.mboundView35 = (android.widget.RadioButton) bindings[35];
        this.mboundView35.setTag(null);
        this.mboundView36 = (android.widget.RadioButton) bindings[36];
        this.mboundView36.setTag(null);
        this.mboundView37 = (android.widget.TableRow) bindings[37];
        this.mboundView37.setTag(null);
        this.mboundView38 = (android.widget.EditText) bindings[38];
        this.mboundView38.setTag(null);
        this.mboundView39 = (android.widget.TableRow) bindings[39];
        this.mboundView39.setTag(null);
        this.mboundView4 = (android.widget.RadioButton) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView40 = (android.widget.EditText) bindings[40];
        this.mboundView40.setTag(null);
        this.mboundView41 = (android.widget.CheckBox) bindings[41];
        this.mboundView41.setTag(null);
        this.mboundView42 = (android.widget.CheckBox) bindings[42];
        this.mboundView42.setTag(null);
        this.mboundView43 = (android.widget.EditText) bindings[43];
        this.mboundView43.setTag(null);
        this.mboundView44 = (android.widget.EditText) bindings[44];
        this.mboundView44.setTag(null);
        this.mboundView45 = (android.widget.Button) bindings[45];
        this.mboundView45.setTag(null);
        this.mboundView5 = (android.widget.RadioButton) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.RadioButton) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TableRow) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.CheckBox) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.CheckBox) bindings[9];
        this.mboundView9.setTag(null);
        // The slot-0 ScrollView is held by the superclass as scrollView and gets the same tag
        // reset.
        this.scrollView.setTag(null);
        // Attaches this binding to the root view so it can later be looked up from that view.
        setRootTag(root);
        // Must come last. The field initializer left mDirtyFlags at all ones; this call replaces
        // it with bit 37 alone. Bit 37 is the only bit that installs the widget listeners in
        // executeBindings, and it also forces every getter to be read once.
        invalidateAll();
    }

    /**
     * Requests a full refresh. Every read mask in executeBindings contains 0x2000000000, so this
     * one bit re-reads all model values and also reinstalls the inverse listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: any pending bits 0 to 36 are dropped, because
                // bit 37 already covers each of them.
                mDirtyFlags = 0x2000000000L;
        }
        requestRebind();
    }

    /**
     * True while any bit is still set in mDirtyFlags. executeBindings zeroes the field at its
     * start, so this turns false as soon as a rebind begins.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checked under the lock so a bit set concurrently by onChangeApm or setApm is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable by its id. Only 13, the apm variable, is accepted; any other id leaves all
     * state untouched and returns false to report it was not set.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // A value of the wrong type for id 13 fails in this cast with ClassCastException, while
        // null is accepted and unbinds the model.
        if (13 == variableId) {
            setApm((com.weldarix.xinsiji.modules.audio.AudioProcessViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces the bound model and schedules a rebind. With null, the next rebind feeds defaults
     * to every widget: empty text, unchecked boxes, the "Start" label and enabled controls. Rows
     * 7, 11, 26, 33, 37, 39, group 14, group 18 and slots 25 and 32 become GONE, and row 13
     * becomes VISIBLE.
     */
    @Override
    public void setApm(@Nullable com.weldarix.xinsiji.modules.audio.AudioProcessViewModel Apm) {
        // Moves change observation from the previous model to this one under local field 0, the
        // index onFieldChange receives later.
        updateRegistration(0, Apm);
        this.mApm = Apm;
        synchronized(this) {
            // Bit 0 alone re-reads every model value, since each read mask includes 0x1.
            mDirtyFlags |= 0x1L;
        }
        // The binding is itself observable; this tells its observers that variable 13 changed.
        notifyPropertyChanged(13);
        // Schedules a pass that ends in executeBindings instead of updating views in this call.
        super.requestRebind();
    }

    /**
     * Called when the registered model reports a change. Local field 0 is the only one, so events
     * go to onChangeApm; any other index returns false, which asks for no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // The cast is safe only because index 0 is registered with an AudioProcessViewModel in
            // setApm.
            case 0 :
                return onChangeApm((com.weldarix.xinsiji.modules.audio.AudioProcessViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeApm(com.weldarix.xinsiji.modules.audio.AudioProcessViewModel Apm, int fieldId) {
        // fieldId 0 is the whole-object notification. It marks bit 0x1 and so refreshes
        // everything, exactly like setApm.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 28) {
            // Each remaining branch maps one BR field id to one dirty bit. For example, fieldId 28
            // sets 0x2, which only the highPassFilter read and the slot-1 setChecked test, so a
            // high-pass change refreshes just that checkbox. The mapping list at the end of the
            // class pairs each bit with its property.
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 21) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 29) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 33) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 34) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 36) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        else if (fieldId == 24) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        else if (fieldId == 26) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        else if (fieldId == 23) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        else if (fieldId == 37) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000000L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000000L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000000L;
            }
            return true;
        }
        // Unknown field ids return false, so a property with no branch here never triggers a
        // rebind.
        return false;
    }

    /**
     * Runs in two phases. The first reads from the model only what the dirty bits require and
     * derives visibility, enabled and text values. The second writes each widget whose guarding
     * mask is hit. Each write uses its read's mask or a narrower one, so a value that was not read
     * is never written.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The copy and clear happen under the lock. A change reported while the rest of this
        // method runs sets a fresh bit and is handled by the next rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local. If it is null, every getter is skipped and the defaults below
        // reach the widgets.
        com.weldarix.xinsiji.modules.audio.AudioProcessViewModel apm = mApm;
        // These are the defaults used when apm is null or a value is not dirty. Null strings show
        // as empty text, false leaves boxes unchecked, and 0 equals View.VISIBLE for the
        // visibility ints.
        java.lang.String apmTargetLevel = null;
        boolean apmAecNone = false;
        int apmAecNoneVISIBLEGONE = 0;
        boolean apmAgcMode2 = false;
        boolean apmExperimentalNS = false;
        java.lang.String apmCompressionGain = null;
        boolean apmAecMobileMode0 = false;
        boolean apmAgcMode1 = false;
        boolean apmAecMobile = false;
        int apmAecMobileVISIBLEGONE = 0;
        boolean apmAgcMode0 = false;
        boolean apmHighPassFilter = false;
        boolean apmNextGenerationAEC = false;
        boolean apmNsMode3 = false;
        boolean apmAecExtendFilter = false;
        boolean apmVad = false;
        boolean apmNs = false;
        int apmNsVISIBLEGONE = 0;
        android.view.View.OnClickListener apmOnStartAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener apmOnSpeakerAndroidViewViewOnClickListener = null;
        boolean apmNsMode2 = false;
        boolean apmAecMobileMode3 = false;
        boolean apmAecPCMode2 = false;
        java.lang.String apmSyncQueueGetTimeout = null;
        boolean apmSpeechIntelligibilityEnhance = false;
        boolean apmBeamForming = false;
        boolean apmSpeakerOn = false;
        boolean apmAecPC = false;
        int apmAecPCVISIBLEGONE = 0;
        boolean apmAgc = false;
        int apmAgcVISIBLEGONE = 0;
        boolean apmAecMobileMode4 = false;
        boolean apmNsMode1 = false;
        java.lang.String apmSyncQueueBufferCount = null;
        java.lang.String apmBufferDelay = null;
        boolean apmStart = false;
        java.lang.String apmStartStopStart = null;
        boolean apmControlsEnabled = false;
        boolean apmStartNO = false;
        boolean apmNsMode0 = false;
        boolean apmAecMobileMode1 = false;
        boolean apmAecPCMode0 = false;
        boolean apmDelayAgnostic = false;
        boolean apmExperimentalAGC = false;
        boolean apmAecMobileMode2 = false;
        boolean apmAecPCMode1 = false;
        boolean apmDelayAgnosticNO = false;
        boolean apmAecPCApmDelayAgnosticNOFalse = false;
        boolean apmDelayRowShown = false;
        int apmDelayRowVISIBLEGONE = 0;

        // 0x3fffffffffL covers bits 0 to 37, every bit that can be stored in mDirtyFlags. Bits 38
        // and up are only ever set on the local copy, to record which branch of a condition was
        // taken.
        if ((dirtyFlags & 0x3fffffffffL) != 0) {
            // Each read mask is bit 37 | bit 0 | the property's own bit. Here 0x2080000001 is
            // 0x2000000000 + 0x80000000 (targetLevel) + 0x1.
            if ((dirtyFlags & 0x2080000001L) != 0) {
                    if (apm != null) {
                        // read apm.targetLevel
                        apmTargetLevel = apm.getTargetLevel();
                    }
            }
            // aecNone drives two outputs: the checked state of slot 6 and the inverted visibility
            // of row 13.
            if ((dirtyFlags & 0x2000000081L) != 0) {
                    if (apm != null) {
                        // read apm.aecNone
                        apmAecNone = apm.getAecNone();
                    }
                if((dirtyFlags & 0x2000000081L) != 0) {
                    if(!apmAecNone) {
                            dirtyFlags |= 0x80000000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000000L;
                    }
                }

                // read !apm.aecNone ? View.VISIBLE : View.GONE
                apmAecNoneVISIBLEGONE = ((!apmAecNone) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x2040000001L) != 0) {
                    if (apm != null) {
                        // read apm.agcMode2
                        apmAgcMode2 = apm.getAgcMode2();
                    }
            }
            if ((dirtyFlags & 0x2000200001L) != 0) {
                    if (apm != null) {
                        // read apm.experimentalNS
                        apmExperimentalNS = apm.getExperimentalNS();
                    }
            }
            if ((dirtyFlags & 0x2100000001L) != 0) {
                    if (apm != null) {
                        // read apm.compressionGain
                        apmCompressionGain = apm.getCompressionGain();
                    }
            }
            if ((dirtyFlags & 0x2000008001L) != 0) {
                    if (apm != null) {
                        // read apm.aecMobileMode0
                        apmAecMobileMode0 = apm.getAecMobileMode0();
                    }
            }
            if ((dirtyFlags & 0x2020000001L) != 0) {
                    if (apm != null) {
                        // read apm.agcMode1
                        apmAgcMode1 = apm.getAgcMode1();
                    }
            }
            if ((dirtyFlags & 0x2000000041L) != 0) {
                    if (apm != null) {
                        // read apm.aecMobile
                        apmAecMobile = apm.getAecMobile();
                    }
                if((dirtyFlags & 0x2000000041L) != 0) {
                    if(apmAecMobile) {
                            dirtyFlags |= 0x200000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000000000L;
                    }
                }

                // read apm.aecMobile ? View.VISIBLE : View.GONE
                apmAecMobileVISIBLEGONE = ((apmAecMobile) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x2010000001L) != 0) {
                    if (apm != null) {
                        // read apm.agcMode0
                        apmAgcMode0 = apm.getAgcMode0();
                    }
            }
            // Mask 0x2000000003 is hit by a high-pass change (0x2), a model change (0x1) or a full
            // refresh; this is the read that pairs with the slot-1 write.
            if ((dirtyFlags & 0x2000000003L) != 0) {
                    if (apm != null) {
                        // read apm.highPassFilter
                        apmHighPassFilter = apm.getHighPassFilter();
                    }
            }
            if ((dirtyFlags & 0x2000000401L) != 0) {
                    if (apm != null) {
                        // read apm.nextGenerationAEC
                        apmNextGenerationAEC = apm.getNextGenerationAEC();
                    }
            }
            if ((dirtyFlags & 0x2002000001L) != 0) {
                    if (apm != null) {
                        // read apm.nsMode3
                        apmNsMode3 = apm.getNsMode3();
                    }
            }
            if ((dirtyFlags & 0x2000000101L) != 0) {
                    if (apm != null) {
                        // read apm.aecExtendFilter
                        apmAecExtendFilter = apm.getAecExtendFilter();
                    }
            }
            if ((dirtyFlags & 0x2200000001L) != 0) {
                    if (apm != null) {
                        // read apm.vad
                        apmVad = apm.getVad();
                    }
            }
            if ((dirtyFlags & 0x2000100001L) != 0) {
                    if (apm != null) {
                        // read apm.ns
                        apmNs = apm.getNs();
                    }
                if((dirtyFlags & 0x2000100001L) != 0) {
                    if(apmNs) {
                            dirtyFlags |= 0x20000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000000000L;
                    }
                }

                // read apm.ns ? View.VISIBLE : View.GONE
                apmNsVISIBLEGONE = ((apmNs) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The click wiring is gated only by bit 0 or 37, since the two listeners depend on
            // which model is bound, not on any property. With a null model, both locals stay null
            // and the later setOnClickListener calls detach the listeners.
            if ((dirtyFlags & 0x2000000001L) != 0) {
                    if (apm != null) {
                        // read apm::onStart
                        apmOnStartAndroidViewViewOnClickListener = (((mApmOnStartAndroidViewViewOnClickListener == null) ? (mApmOnStartAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mApmOnStartAndroidViewViewOnClickListener).setValue(apm));
                        // read apm::onSpeaker
                        apmOnSpeakerAndroidViewViewOnClickListener = (((mApmOnSpeakerAndroidViewViewOnClickListener == null) ? (mApmOnSpeakerAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mApmOnSpeakerAndroidViewViewOnClickListener).setValue(apm));
                    }
            }
            if ((dirtyFlags & 0x2001000001L) != 0) {
                    if (apm != null) {
                        // read apm.nsMode2
                        apmNsMode2 = apm.getNsMode2();
                    }
            }
            if ((dirtyFlags & 0x2000040001L) != 0) {
                    if (apm != null) {
                        // read apm.aecMobileMode3
                        apmAecMobileMode3 = apm.getAecMobileMode3();
                    }
            }
            if ((dirtyFlags & 0x2000004001L) != 0) {
                    if (apm != null) {
                        // read apm.aecPCMode2
                        apmAecPCMode2 = apm.getAecPCMode2();
                    }
            }
            if ((dirtyFlags & 0x2800000001L) != 0) {
                    if (apm != null) {
                        // read apm.syncQueueGetTimeout
                        apmSyncQueueGetTimeout = apm.getSyncQueueGetTimeout();
                    }
            }
            // Each single-property read below follows the same shape as the first one: its mask
            // adds that property's bit to 0x2000000001.
            if ((dirtyFlags & 0x2000000009L) != 0) {
                    if (apm != null) {
                        // read apm.speechIntelligibilityEnhance
                        apmSpeechIntelligibilityEnhance = apm.getSpeechIntelligibilityEnhance();
                    }
            }
            if ((dirtyFlags & 0x2000000011L) != 0) {
                    if (apm != null) {
                        // read apm.beamForming
                        apmBeamForming = apm.getBeamForming();
                    }
            }
            if ((dirtyFlags & 0x2400000001L) != 0) {
                    if (apm != null) {
                        // read apm.speakerOn
                        apmSpeakerOn = apm.getSpeakerOn();
                    }
            }
            // aecPC is read under 0x261, wider than its own bit 0x20. The delay-row formula needs
            // it whenever delayAgnostic (0x200) or aecMobile (0x40) changes as well.
            if ((dirtyFlags & 0x2000000261L) != 0) {
                    if (apm != null) {
                        // read apm.aecPC
                        apmAecPC = apm.getAecPC();
                    }
                // Bit 45 (0x200000000000) is set when aecPC is true. It later triggers reading
                // delayAgnostic for the left side of the delay-row formula.
                if((dirtyFlags & 0x2000000261L) != 0) {
                    if(apmAecPC) {
                            dirtyFlags |= 0x200000000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000000L;
                    }
                }
                if((dirtyFlags & 0x2000000021L) != 0) {
                    if(apmAecPC) {
                            dirtyFlags |= 0x80000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000000000L;
                    }
                }
                // Visibility for group 14 and row 7 is computed only when aecPC itself, the model
                // or a full refresh is dirty. It is skipped when only delayAgnostic or aecMobile
                // changed, matching the narrower write mask later.
                if ((dirtyFlags & 0x2000000021L) != 0) {

                        // read apm.aecPC ? View.VISIBLE : View.GONE
                        apmAecPCVISIBLEGONE = ((apmAecPC) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
            }
            // agc is read once and turned into a single visibility value shared by four views in
            // the write phase.
            if ((dirtyFlags & 0x2004000001L) != 0) {
                    if (apm != null) {
                        // read apm.agc
                        apmAgc = apm.getAgc();
                    }
                if((dirtyFlags & 0x2004000001L) != 0) {
                    if(apmAgc) {
                            dirtyFlags |= 0x2000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000000000L;
                    }
                }

                // read apm.agc ? View.VISIBLE : View.GONE
                apmAgcVISIBLEGONE = ((apmAgc) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x2000080001L) != 0) {
                    if (apm != null) {
                        // read apm.aecMobileMode4
                        apmAecMobileMode4 = apm.getAecMobileMode4();
                    }
            }
            if ((dirtyFlags & 0x2000800001L) != 0) {
                    if (apm != null) {
                        // read apm.nsMode1
                        apmNsMode1 = apm.getNsMode1();
                    }
            }
            // Mask 0x3000000001 is bit 37 + bit 36 (syncQueueBufferCount, 0x1000000000) + bit 0.
            if ((dirtyFlags & 0x3000000001L) != 0) {
                    if (apm != null) {
                        // read apm.syncQueueBufferCount
                        apmSyncQueueBufferCount = apm.getSyncQueueBufferCount();
                    }
            }
            if ((dirtyFlags & 0x2000000801L) != 0) {
                    if (apm != null) {
                        // read apm.bufferDelay
                        apmBufferDelay = apm.getBufferDelay();
                    }
            }
            // One read of apm.start derives three values: the button label, the enabled state for
            // most settings, and an identical enabled state kept separately for the speaker box.
            if ((dirtyFlags & 0x2000000005L) != 0) {
                    if (apm != null) {
                        // read apm.start
                        apmStart = apm.getStart();
                    }
                if((dirtyFlags & 0x2000000005L) != 0) {
                    if(apmStart) {
                            dirtyFlags |= 0x800000000000L;
                            dirtyFlags |= 0x8000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000000L;
                            dirtyFlags |= 0x4000000000000L;
                    }
                }

                // read apm.start ? "Stop" : "Start"
                apmStartStopStart = ((apmStart) ? ("Stop") : ("Start"));
                // read apm.start ? false : true
                apmControlsEnabled = ((apmStart) ? (false) : (true));
                // read !apm.start
                apmStartNO = !apmStart;
            }
            if ((dirtyFlags & 0x2000400001L) != 0) {
                    if (apm != null) {
                        // read apm.nsMode0
                        apmNsMode0 = apm.getNsMode0();
                    }
            }
            if ((dirtyFlags & 0x2000010001L) != 0) {
                    if (apm != null) {
                        // read apm.aecMobileMode1
                        apmAecMobileMode1 = apm.getAecMobileMode1();
                    }
            }
            if ((dirtyFlags & 0x2000001001L) != 0) {
                    if (apm != null) {
                        // read apm.aecPCMode0
                        apmAecPCMode0 = apm.getAecPCMode0();
                    }
            }
            // This read serves only the slot-9 checkbox, under mask 0x201. The delay-row step
            // below reads delayAgnostic again on the aecPC-true path, which can run without bit
            // 0x200 being dirty.
            if ((dirtyFlags & 0x2000000201L) != 0) {
                    if (apm != null) {
                        // read apm.delayAgnostic
                        apmDelayAgnostic = apm.getDelayAgnostic();
                    }
            }
            if ((dirtyFlags & 0x2008000001L) != 0) {
                    if (apm != null) {
                        // read apm.experimentalAGC
                        apmExperimentalAGC = apm.getExperimentalAGC();
                    }
            }
            if ((dirtyFlags & 0x2000020001L) != 0) {
                    if (apm != null) {
                        // read apm.aecMobileMode2
                        apmAecMobileMode2 = apm.getAecMobileMode2();
                    }
            }
            if ((dirtyFlags & 0x2000002001L) != 0) {
                    if (apm != null) {
                        // read apm.aecPCMode1
                        apmAecPCMode1 = apm.getAecPCMode1();
                    }
            }
        }
        // the buffer delay row is shown for (aecPC && !delayAgnostic) || aecMobile
        if ((dirtyFlags & 0x200000000000L) != 0) {

                // Evaluated only on the aecPC-true branch, as in a short-circuiting &&. For
                // example, aecPC true and delayAgnostic true make apmDelayAgnosticNO false.
                if (apm != null) {
                    // read apm.delayAgnostic
                    apmDelayAgnostic = apm.getDelayAgnostic();
                }

                // read !apm.delayAgnostic
                apmDelayAgnosticNO = !apmDelayAgnostic;
        }

        // Uses the same mask as the aecPC read; this is the left side of the ||. Worked case: only
        // delayAgnostic changes (bit 0x200), and aecPC and delayAgnostic are both true, so this is
        // false and bit 40 (0x10000000000) is set.
        if ((dirtyFlags & 0x2000000261L) != 0) {

                // read apm.aecPC ? !apm.delayAgnostic : false
                apmAecPCApmDelayAgnosticNOFalse = ((apmAecPC) ? (apmDelayAgnosticNO) : (false));
            if((dirtyFlags & 0x2000000261L) != 0) {
                // These two bits record the left-side outcome; bit 40, the false case, decides
                // whether aecMobile must be fetched next.
                if(apmAecPCApmDelayAgnosticNOFalse) {
                        dirtyFlags |= 0x20000000000L;
                }
                else {
                        dirtyFlags |= 0x10000000000L;
                }
            }
        }
        // Bit 40 means the left side was false, so the right side, aecMobile, is read even when
        // its own bit 0x40 was not dirty. In the worked case the row then takes aecMobile's value.
        // When the left side is true, aecMobile is not read here.
        if ((dirtyFlags & 0x10000000000L) != 0) {

                if (apm != null) {
                    // read apm.aecMobile
                    apmAecMobile = apm.getAecMobile();
                }
            if((dirtyFlags & 0x2000000041L) != 0) {
                if(apmAecMobile) {
                        dirtyFlags |= 0x200000000000000L;
                }
                else {
                        dirtyFlags |= 0x100000000000000L;
                }
            }
        }

        // A true left side short-circuits to true; otherwise aecMobile decides. For example, aecPC
        // false and aecMobile true gives true, and row 11 becomes VISIBLE.
        if ((dirtyFlags & 0x2000000261L) != 0) {

                // read (apm.aecPC ? !apm.delayAgnostic : false) ? true : apm.aecMobile
                apmDelayRowShown = ((apmAecPCApmDelayAgnosticNOFalse) ? (true) : (apmAecMobile));
            if((dirtyFlags & 0x2000000261L) != 0) {
                if(apmDelayRowShown) {
                        dirtyFlags |= 0x8000000000L;
                }
                else {
                        dirtyFlags |= 0x4000000000L;
                }
            }

                // Converted to a visibility int for slot 11. GONE removes the row from layout
                // instead of leaving an empty gap.
                apmDelayRowVISIBLEGONE = ((apmDelayRowShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The write phase starts here. CompoundButtonBindingAdapter.setChecked calls setChecked
        // only when the state differs, so writing back the value the user just chose does not fire
        // the inverse listener again and cannot loop.
        if ((dirtyFlags & 0x2000000003L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView1, apmHighPassFilter);
        }
        // While apm.start is true these settings are disabled. Slots 3, 8, 9, 10, 41, the text
        // fields 12, 43, 44 and the button itself are not in this list and stay enabled.
        if ((dirtyFlags & 0x2000000005L) != 0) {

            // Each setEnabled takes the same value: false while running, true when stopped or when
            // no model is bound.
            this.mboundView1.setEnabled(apmControlsEnabled);
            this.mboundView15.setEnabled(apmControlsEnabled);
            this.mboundView16.setEnabled(apmControlsEnabled);
            this.mboundView17.setEnabled(apmControlsEnabled);
            this.mboundView19.setEnabled(apmControlsEnabled);
            this.mboundView2.setEnabled(apmControlsEnabled);
            this.mboundView20.setEnabled(apmControlsEnabled);
            this.mboundView21.setEnabled(apmControlsEnabled);
            this.mboundView22.setEnabled(apmControlsEnabled);
            this.mboundView23.setEnabled(apmControlsEnabled);
            this.mboundView24.setEnabled(apmControlsEnabled);
            this.mboundView25.setEnabled(apmControlsEnabled);
            this.mboundView27.setEnabled(apmControlsEnabled);
            this.mboundView28.setEnabled(apmControlsEnabled);
            this.mboundView29.setEnabled(apmControlsEnabled);
            this.mboundView30.setEnabled(apmControlsEnabled);
            this.mboundView31.setEnabled(apmControlsEnabled);
            this.mboundView32.setEnabled(apmControlsEnabled);
            this.mboundView34.setEnabled(apmControlsEnabled);
            this.mboundView35.setEnabled(apmControlsEnabled);
            this.mboundView36.setEnabled(apmControlsEnabled);
            this.mboundView38.setEnabled(apmControlsEnabled);
            this.mboundView4.setEnabled(apmControlsEnabled);
            this.mboundView40.setEnabled(apmControlsEnabled);
            // Uses the same value as apmControlsEnabled, held in a separate local, so the speaker
            // box is disabled while running like the others.
            this.mboundView42.setEnabled(apmStartNO);
            // Sets the button label. TextViewBindingAdapter.setText skips the call when the text
            // is unchanged, which keeps the cursor and text watchers undisturbed.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView45, apmStartStopStart);
            this.mboundView5.setEnabled(apmControlsEnabled);
            this.mboundView6.setEnabled(apmControlsEnabled);
        }
        // Bit 37 is set only by invalidateAll. These listeners are therefore installed on the
        // first rebind after construction and on any later invalidateAll, never on ordinary
        // property changes. Each call replaces the view's previous listener, so repeating it does
        // not stack duplicates.
        if ((dirtyFlags & 0x2000000000L) != 0) {

            // The null argument means no extra OnCheckedChangeListener is chained; the adapter's
            // listener only forwards to the inverse listener.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView1, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView1androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView10, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView10androidCheckedAttrChanged);
            // For text fields, the adapter installs a TextWatcher whose text-change callback
            // invokes the inverse listener, so each edit reaches the model setter.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView12, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView12androidTextAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView15, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView15androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView16, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView16androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView17, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView17androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView19, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView19androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView2, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView2androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView20, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView20androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView21, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView21androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView22, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView22androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView23, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView23androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView24, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView24androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView25, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView25androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView27, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView27androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView28, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView28androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView29, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView29androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView3, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView3androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView30, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView30androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView31, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView31androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView32, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView32androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView34, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView34androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView35, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView35androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView36, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView36androidCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView38, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView38androidTextAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView4, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView4androidCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView40, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView40androidTextAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView41, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView41androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView42, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView42androidCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView43, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView43androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView44, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView44androidTextAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView5, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView5androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView6, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView6androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView8, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView8androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView9, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView9androidCheckedAttrChanged);
        }
        // Slot 10 is refreshed from nextGenerationAEC under the same mask used to read it.
        if ((dirtyFlags & 0x2000000401L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView10, apmNextGenerationAEC);
        }
        // The delay row in slot 11 depends on three properties, so any of bits 0x20, 0x40 or 0x200
        // refreshes it.
        if ((dirtyFlags & 0x2000000261L) != 0) {

            this.mboundView11.setVisibility(apmDelayRowVISIBLEGONE);
        }
        // The buffer-delay text is written back only when bit 0x800 or a wider bit is dirty, so
        // typing elsewhere does not rewrite it.
        if ((dirtyFlags & 0x2000000801L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, apmBufferDelay);
        }
        // Row 13 is hidden when aecNone is true, and the same bit refreshes the no-AEC radio
        // button in slot 6.
        if ((dirtyFlags & 0x2000000081L) != 0) {

            this.mboundView13.setVisibility(apmAecNoneVISIBLEGONE);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView6, apmAecNone);
        }
        // aecPC visibility drives both group 14 and row 7, and the AEC PC radio in slot 4 is
        // checked from the same value.
        if ((dirtyFlags & 0x2000000021L) != 0) {

            this.mboundView14.setVisibility(apmAecPCVISIBLEGONE);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView4, apmAecPC);
            this.mboundView7.setVisibility(apmAecPCVISIBLEGONE);
        }
        // Each PC mode button is refreshed from its own property bit: 0x1000, 0x2000 and 0x4000
        // for slots 15, 16 and 17.
        if ((dirtyFlags & 0x2000001001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView15, apmAecPCMode0);
        }
        if ((dirtyFlags & 0x2000002001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView16, apmAecPCMode1);
        }
        if ((dirtyFlags & 0x2000004001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView17, apmAecPCMode2);
        }
        // aecMobile shows or hides group 18 and checks the AEC mobile radio in slot 5.
        if ((dirtyFlags & 0x2000000041L) != 0) {

            this.mboundView18.setVisibility(apmAecMobileVISIBLEGONE);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView5, apmAecMobile);
        }
        // Mobile mode buttons 19 to 23 each use their own bit, from 0x8000 up to 0x80000.
        if ((dirtyFlags & 0x2000008001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView19, apmAecMobileMode0);
        }
        if ((dirtyFlags & 0x2000000009L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView2, apmSpeechIntelligibilityEnhance);
        }
        if ((dirtyFlags & 0x2000010001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView20, apmAecMobileMode1);
        }
        if ((dirtyFlags & 0x2000020001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView21, apmAecMobileMode2);
        }
        if ((dirtyFlags & 0x2000040001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView22, apmAecMobileMode3);
        }
        if ((dirtyFlags & 0x2000080001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView23, apmAecMobileMode4);
        }
        // One ns value checks slot 24 and sets the visibility of both slot 25 and row 26. For
        // example, ns false makes both GONE.
        if ((dirtyFlags & 0x2000100001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView24, apmNs);
            this.mboundView25.setVisibility(apmNsVISIBLEGONE);
            this.mboundView26.setVisibility(apmNsVISIBLEGONE);
        }
        if ((dirtyFlags & 0x2000200001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView25, apmExperimentalNS);
        }
        // NS mode buttons 27 to 30 are refreshed from bits 0x400000 through 0x2000000.
        if ((dirtyFlags & 0x2000400001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView27, apmNsMode0);
        }
        if ((dirtyFlags & 0x2000800001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView28, apmNsMode1);
        }
        if ((dirtyFlags & 0x2001000001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView29, apmNsMode2);
        }
        if ((dirtyFlags & 0x2000000011L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView3, apmBeamForming);
        }
        if ((dirtyFlags & 0x2002000001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView30, apmNsMode3);
        }
        // agc checks slot 31 and controls four dependents at once: slot 32 and rows 33, 37 and 39.
        if ((dirtyFlags & 0x2004000001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView31, apmAgc);
            this.mboundView32.setVisibility(apmAgcVISIBLEGONE);
            this.mboundView33.setVisibility(apmAgcVISIBLEGONE);
            this.mboundView37.setVisibility(apmAgcVISIBLEGONE);
            this.mboundView39.setVisibility(apmAgcVISIBLEGONE);
        }
        // The experimental-AGC box keeps its checked state refreshed even while agc hides it.
        if ((dirtyFlags & 0x2008000001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView32, apmExperimentalAGC);
        }
        if ((dirtyFlags & 0x2010000001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView34, apmAgcMode0);
        }
        if ((dirtyFlags & 0x2020000001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView35, apmAgcMode1);
        }
        if ((dirtyFlags & 0x2040000001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView36, apmAgcMode2);
        }
        // If the model returns exactly what the user just typed, setText leaves the field alone,
        // so typing is not interrupted by this write-back.
        if ((dirtyFlags & 0x2080000001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView38, apmTargetLevel);
        }
        if ((dirtyFlags & 0x2100000001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView40, apmCompressionGain);
        }
        // VAD is refreshed from bit 0x200000000 only.
        if ((dirtyFlags & 0x2200000001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView41, apmVad);
        }
        // The speaker box's checked state follows speakerOn, bit 0x400000000.
        if ((dirtyFlags & 0x2400000001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView42, apmSpeakerOn);
        }
        // Click listeners change only with the bound model; a null model passes null and detaches
        // both.
        if ((dirtyFlags & 0x2000000001L) != 0) {

            // The speaker box also has the inverse checked listener installed under bit 37, so it
            // holds two listeners of different kinds.
            this.mboundView42.setOnClickListener(apmOnSpeakerAndroidViewViewOnClickListener);
            this.mboundView45.setOnClickListener(apmOnStartAndroidViewViewOnClickListener);
        }
        // Same mask as the read of syncQueueGetTimeout: bit 35 (0x800000000) plus bits 0 and 37.
        if ((dirtyFlags & 0x2800000001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView43, apmSyncQueueGetTimeout);
        }
        // Same mask as the read of syncQueueBufferCount: bit 36 (0x1000000000) plus bits 0 and 37.
        if ((dirtyFlags & 0x3000000001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView44, apmSyncQueueBufferCount);
        }
        if ((dirtyFlags & 0x2000000101L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView8, apmAecExtendFilter);
        }
        // Slot 9 is written from the value read under mask 0x201; the delay-row re-read uses the
        // same getter, so both agree.
        if ((dirtyFlags & 0x2000000201L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView9, apmDelayAgnostic);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The model that clicks are forwarded to; each rebind with a non-null model replaces it
         * through setValue.
         */
        private com.weldarix.xinsiji.modules.audio.AudioProcessViewModel value;
        /**
         * Returns this for a non-null model and null otherwise. The caller passes the result
         * straight to setOnClickListener, so a missing model detaches the listener.
         */
        public OnClickListenerImpl setValue(com.weldarix.xinsiji.modules.audio.AudioProcessViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // value is never checked here, because setValue hands this object out only when value
            // is non-null.
            this.value.onStart(view);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but clicks on the speaker box are forwarded to
     * onSpeaker.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.weldarix.xinsiji.modules.audio.AudioProcessViewModel value;
        /**
         * Re-pointed on each rebind with a non-null model, like the start-button wrapper.
         */
        public OnClickListenerImpl1 setValue(com.weldarix.xinsiji.modules.audio.AudioProcessViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Runs after the checkbox has already toggled and reported setSpeakerOn, since
            // CompoundButton toggles its state before dispatching the click.
            this.value.onSpeaker(view);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): apm
        flag 1 (0x2L): apm.highPassFilter
        flag 2 (0x4L): apm.start
        flag 3 (0x8L): apm.speechIntelligibilityEnhance
        flag 4 (0x10L): apm.beamForming
        flag 5 (0x20L): apm.aecPC
        flag 6 (0x40L): apm.aecMobile
        flag 7 (0x80L): apm.aecNone
        flag 8 (0x100L): apm.aecExtendFilter
        flag 9 (0x200L): apm.delayAgnostic
        flag 10 (0x400L): apm.nextGenerationAEC
        flag 11 (0x800L): apm.bufferDelay
        flag 12 (0x1000L): apm.aecPCMode0
        flag 13 (0x2000L): apm.aecPCMode1
        flag 14 (0x4000L): apm.aecPCMode2
        flag 15 (0x8000L): apm.aecMobileMode0
        flag 16 (0x10000L): apm.aecMobileMode1
        flag 17 (0x20000L): apm.aecMobileMode2
        flag 18 (0x40000L): apm.aecMobileMode3
        flag 19 (0x80000L): apm.aecMobileMode4
        flag 20 (0x100000L): apm.ns
        flag 21 (0x200000L): apm.experimentalNS
        flag 22 (0x400000L): apm.nsMode0
        flag 23 (0x800000L): apm.nsMode1
        flag 24 (0x1000000L): apm.nsMode2
        flag 25 (0x2000000L): apm.nsMode3
        flag 26 (0x4000000L): apm.agc
        flag 27 (0x8000000L): apm.experimentalAGC
        flag 28 (0x10000000L): apm.agcMode0
        flag 29 (0x20000000L): apm.agcMode1
        flag 30 (0x40000000L): apm.agcMode2
        flag 31 (0x80000000L): apm.targetLevel
        flag 32 (0x100000000L): apm.compressionGain
        flag 33 (0x200000000L): apm.vad
        flag 34 (0x400000000L): apm.speakerOn
        flag 35 (0x800000000L): apm.syncQueueGetTimeout
        flag 36 (0x1000000000L): apm.syncQueueBufferCount
        flag 37 (0x2000000000L): null
        flag 38 (0x4000000000L): (apm.aecPC ? !apm.delayAgnostic : false) ? true : apm.aecMobile, false
        flag 39 (0x8000000000L): (apm.aecPC ? !apm.delayAgnostic : false) ? true : apm.aecMobile, true
        flag 40 (0x10000000000L): apm.aecPC ? !apm.delayAgnostic : false, false
        flag 41 (0x20000000000L): apm.aecPC ? !apm.delayAgnostic : false, true
        flag 42 (0x40000000000L): !apm.aecNone, false
        flag 43 (0x80000000000L): !apm.aecNone, true
        flag 44 (0x100000000000L): apm.aecPC, false
        flag 45 (0x200000000000L): apm.aecPC, true
        flag 46 (0x400000000000L): apm.start, false
        flag 47 (0x800000000000L): apm.start, true
        flag 48 (0x1000000000000L): apm.agc, false
        flag 49 (0x2000000000000L): apm.agc, true
        flag 50 (0x4000000000000L): apm.start, false
        flag 51 (0x8000000000000L): apm.start, true
        flag 52 (0x10000000000000L): apm.ns, false
        flag 53 (0x20000000000000L): apm.ns, true
        flag 54 (0x40000000000000L): apm.aecPC ? View.VISIBLE : View.GONE, false
        flag 55 (0x80000000000000L): apm.aecPC ? View.VISIBLE : View.GONE, true
        flag 56 (0x100000000000000L): apm.aecMobile, false
        flag 57 (0x200000000000000L): apm.aecMobile, true
    flag mapping end*/
}
