/*
 * Tests for camera presets on the live screen's second tool page, run on a 360x780 dp screen.
 * Presets are added through the grid's last tile and a name dialog, and checked in three places:
 * the manager's map keyed by device id, the grid, and the fake server's list for CAM. One test
 * saves, returns to and deletes a preset. Another refuses a repeated name and fills nine. A third
 * drops presets the camera lost when the screen is rebuilt, while another device's entry stays.
 */
package com.weldarix.xinsiji.modules.device.livevideo.tools.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWSimpleResponse;
import com.weldarix.xinsiji.common.callback.HWSimpleCallback;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.modules.device.livevideo.frames.HWDeviceFourLayoutActivity;
import com.weldarix.xinsiji.modules.device.livevideo.frames.HWDeviceFourLayoutActivityTest;
import com.weldarix.xinsiji.modules.device.livevideo.tools.preview.entity.HWPresetPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.sdk.CloudServer;

/** Presets: save with a name and picture, go to, delete; at most 9 on a tall phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class HWDeviceCameraLivePresetPositionFragmentTest {

    /**
     * The same camera serial openLive binds.
     */
    static final String CAM = HWDeviceFourLayoutActivityTest.CAM;

    /** Opens cam1's live view and swipes the tools to the preset page; returns its grid. */
    private static RecyclerView presetPage(HWDeviceFourLayoutActivity live) {
        // Tool page index 1 is the preset page. The one-second idle lets the stream run before the
        // page is swiped to.
        HWDeviceFourLayoutActivityTest.waitPlaying(live);
        AppHost.idle(1000);
        ViewPager tools = live.findViewById(R.id.hw_four_layout_tools_viewpager);
        tools.setCurrentItem(1);
        AppHost.idle(500);
        return live.findViewById(R.id.device_camare_live_preview_recycler);
    }

    /** Taps the add tile (the last one), types the name and confirms; waits for the new tile. */
    private static void addPreset(RecyclerView grid, String name) {
        // The count before the add is taken from the manager, so the wait below needs exactly one
        // new preset and the dialog closed.
        int before = presets().size();
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.hw_custom_dialog_edit)).setText(name);
        d.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        AppHost.waitFor("preset " + name, () -> presets().size() == before + 1 && !d.isShowing());
        AppHost.idle(100);
    }

    private static List<HWPresetPosition> presets() {
        HWDevicesManager m = HWDevicesManager.getInstance();
        // Presets are keyed by the current device's nDevID. A missing key gives a new empty list,
        // so callers can call size and isEmpty without a null check.
        List<HWPresetPosition> l = m.getPresetPositionMap().get(m.currentDeviceItem().getnDevID());
        return l == null ? new ArrayList<>() : l;
    }

    @Test
    public void savedPresetTurnsTheCameraBackAndIsDeleted() throws Exception {
        HWDeviceFourLayoutActivity live = HWDeviceFourLayoutActivityTest.openLive();
        RecyclerView grid = presetPage(live);
        // The pan coordinate (index 0) before saving is where the preset must bring the camera
        // back to.
        int pan = CloudServer.ptzPosition(CAM)[0];
        addPreset(grid, "Door");
        HWPresetPosition door = presets().get(0);
        assertEquals("Door", ((TextView) grid.getChildAt(0).findViewById(R.id.device_camare_live_preview_recycler_item_txt)).getText().toString());
        // Saving also stores a non-empty picture file for the tile.
        assertTrue(new File(door.getPicturePath()).length() > 0);

        // After this control call, the next wait expects the server's pan to read one less than
        // the saved position, giving the preset somewhere to return from.
        HWDevicesManager.getInstance().HwsdkDevPtzCtl((byte) 103, (byte) 1, (byte) 0, new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {
        });
        AppHost.waitFor("camera turned left", () -> CloudServer.ptzPosition(CAM)[0] == pan - 1);
        // Tapping the preset tile must restore the saved pan value and show the success toast.
        grid.getChildAt(0).performClick();
        AppHost.waitFor("camera back at Door", () -> CloudServer.ptzPosition(CAM)[0] == pan);
        AppHost.waitFor("success toast", () -> live.getString(R.string.hw_operation_success).equals(ShadowToast.getTextOfLatestToast()));

        // A long click enters delete mode, and the click after it deletes the preset from the
        // phone and from the camera.
        grid.getChildAt(0).performLongClick();
        AppHost.idle(100);
        grid.getChildAt(0).performClick();
        // the grid leaves delete mode on the screen's thread, after the camera's answer: the add tile is back
        AppHost.waitFor("preset deleted", () -> presets().isEmpty() && !CloudServer.ptzPresets(CAM).contains(door.getId())
                && grid.getAdapter().getItemCount() == 1);
    }

    /** A name is used once; after the ninth preset the add tile is gone. */
    @Test
    public void atMostNinePresetsWithDistinctNames() throws Exception {
        HWDeviceFourLayoutActivity live = HWDeviceFourLayoutActivityTest.openLive();
        RecyclerView grid = presetPage(live);
        addPreset(grid, "P1");
        // A second preset named "P1" is refused with the name toast, and the dialog is closed by
        // hand since it stays open.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.hw_custom_dialog_edit)).setText("P1");
        d.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        assertEquals(live.getString(R.string.allow_name_preset_position), ShadowToast.getTextOfLatestToast());
        d.dismiss();
        // P2 to P9 bring the total to nine. An adapter count of 9 shows no add tile is left, since
        // with one the count would be 10.
        for (int i = 2; i <= 9; i++) addPreset(grid, "P" + i);
        assertEquals(9, grid.getAdapter().getItemCount());
        assertEquals(9, CloudServer.ptzPresets(CAM).size());
        // Every child on screen has a name text, so none of them is the add tile.
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertTrue(grid.getChildAt(i).findViewById(R.id.device_camare_live_preview_recycler_item_txt) != null);
        }
    }

    /** The camera lost its presets (deleted from another phone): when the live screen is built again (the phone turned), they go from this phone too, and another camera's stay. */
    @Test
    public void presetTheCameraLostIsDroppedAndOtherCamerasKeepTheirs() throws Exception {
        HWDeviceFourLayoutActivity live = HWDeviceFourLayoutActivityTest.openLive();
        addPreset(presetPage(live), "Door");
        HWPresetPosition door = presets().get(0);
        // Another device id, the current one plus one, is given a copy of the same preset locally.
        // It must survive the clean-up.
        int other = HWDevicesManager.getInstance().currentDeviceItem().getnDevID() + 1;
        HWDevicesManager.getInstance().savePresetPositionNew(other, door);
        for (int id : CloudServer.ptzPresets(CAM)) {
            // One control call per preset id the server holds. The wait then needs the server's
            // list to be empty.
            HWDevicesManager.getInstance().HwsdkDevPtzCtl((byte) 111, (byte) 1, (byte) id, new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {
            });
        }
        AppHost.waitFor("presets gone from the camera", () -> CloudServer.ptzPresets(CAM).isEmpty());

        // Rebuilding the activity runs its start-up again, which drops the local presets the
        // camera no longer has.
        live.recreate();
        AppHost.idle(500);
        AppHost.waitFor("preset gone from the phone", () -> presets().isEmpty());
        // The other device's list must still be exactly [door].
        assertEquals(Collections.singletonList(door), HWDevicesManager.getInstance().getPresetPositionMap().get(other));
    }
}
