/*
 * Maps layout resource ids and root-view tags to generated binding classes for two layouts, and
 * maps binding ids back to property names. getDataBinder turns a resource id into a local code
 * through INTERNAL_LAYOUT_ID_LOOKUP, checks that the root view carries the expected tag, then
 * builds the matching binding. getLayoutId goes the other way, from tag to resource id, through
 * InnerLayoutIdLookup. The two lookups and the tag strings in the switch must stay in step.
 * collectDependencies adds the base adapters mapper as its one dependency.
 */
package com.weldarix.xinsiji;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.weldarix.xinsiji.databinding.ActivityAudioProcessBindingImpl;
import com.weldarix.xinsiji.databinding.DialogDatePickerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYAUDIOPROCESS = 1;

  private static final int LAYOUT_DIALOGDATEPICKER = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_audio_process, LAYOUT_ACTIVITYAUDIOPROCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_date_picker, LAYOUT_DIALOGDATEPICKER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unregistered layout id gives 0, skips the whole block and ends at return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root view without a tag throws before the switch, even for a known layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAUDIOPROCESS: {
          // Only this exact tag string matches; any other tag for this layout throws
          // IllegalArgumentException rather than returning null.
          if ("layout/activity_audio_process_0".equals(tag)) {
            return new ActivityAudioProcessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_audio_process is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDATEPICKER: {
          if ("layout/dialog_date_picker_0".equals(tag)) {
            return new DialogDatePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_date_picker is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case exists here, so a known layout whose first view has a tag falls through to null,
      // while an untagged first view still throws above.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 37 are absent and give null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(39);

    static {
      // Each entry pairs a BR value with that field's name; for example, 12 gives "targetLevel".
      sKeys.put(0, "_all");
      sKeys.put(1, "compressionGain");
      sKeys.put(2, "beamForming");
      sKeys.put(3, "speechIntelligibilityEnhance");
      sKeys.put(4, "ns");
      sKeys.put(5, "delayAgnostic");
      sKeys.put(6, "bufferDelay");
      sKeys.put(7, "speakerOn");
      sKeys.put(8, "syncQueueBufferCount");
      sKeys.put(9, "aecExtendFilter");
      sKeys.put(10, "vad");
      sKeys.put(11, "syncQueueGetTimeout");
      sKeys.put(12, "targetLevel");
      sKeys.put(13, "apm");
      sKeys.put(14, "aecMobileMode1");
      sKeys.put(15, "agcMode0");
      sKeys.put(16, "aecMobileMode0");
      sKeys.put(17, "agcMode1");
      sKeys.put(18, "aecMobileMode3");
      sKeys.put(19, "agcMode2");
      sKeys.put(20, "aecMobileMode2");
      sKeys.put(21, "start");
      sKeys.put(22, "nsMode3");
      sKeys.put(23, "nsMode2");
      sKeys.put(24, "experimentalNS");
      sKeys.put(25, "nsMode1");
      sKeys.put(26, "nsMode0");
      sKeys.put(27, "aecPC");
      sKeys.put(28, "highPassFilter");
      sKeys.put(29, "aecNone");
      sKeys.put(30, "aecMobileMode4");
      sKeys.put(31, "aecPCMode0");
      sKeys.put(32, "aecMobile");
      sKeys.put(33, "nextGenerationAEC");
      sKeys.put(34, "aecPCMode1");
      sKeys.put(35, "agc");
      sKeys.put(36, "aecPCMode2");
      sKeys.put(37, "experimentalAGC");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      // Keys are the same tag strings that getDataBinder checks, so a renamed tag must change in
      // both places.
      sKeys.put("layout/activity_audio_process_0", com.weldarix.xinsiji.R.layout.activity_audio_process);
      sKeys.put("layout/dialog_date_picker_0", com.weldarix.xinsiji.R.layout.dialog_date_picker);
    }
  }
}
