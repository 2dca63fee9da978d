/*
 * Drives the device group screen end to end under Robolectric. An account with two bound devices
 * logs in and opens the group screen from the "my" tab. The test adds a group, renames it and
 * moves one device into it, then checks that home's team menu can show that group alone. It then
 * adds two more groups and deletes an empty one and a filled one, and checks that the team menu
 * still offers the group that is left. The home and groups activities stay open for the whole test
 * and are driven in turn. The helpers act on whatever dialog or popup is latest, so each must run
 * right after the click that shows it.
 */
package com.weldarix.xinsiji.modules.my.devicegroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWDeviceTeamItem;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.modules.index.HomeTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.sdk.CloudServer;

/** Device groups, and the home list's team menu that shows one group. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HWDeviceGroupActivityTest {

    /**
     * The account for this test, created on CloudServer with the two devices at the start of the
     * test.
     */
    private static final String ME = "groups@example.com";

    /**
     * Running the reset both before and after the test means it starts from HomeTests' fresh state
     * and also leaves that state for whichever test runs next.
     */
    @Before
    @After
    public void freshStart() throws Exception {
        HomeTests.freshStart();
    }

    /**
     * Only rows that are laid out as list children are searched, and the class's h1200dp qualifier
     * gives a tall window so more rows get laid out. Returns null when no row matches, and the
     * polling callers rely on that null to wait for a row to appear or disappear.
     */
    private static View groupRow(Activity groups, String name) {
        ListView list = groups.findViewById(R.id.hw_my_device_group_ecpandable);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Assumes the click just before this call opened the app's custom name dialog, because it
     * takes the latest dialog whatever that is.
     */
    private static void nameDialog(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.hw_custom_dialog_edit)).setText(name);
        d.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
    }

    /**
     * The row must exist, because a null from groupRow makes the menu click throw. The menu is
     * read as the application's latest popup window, so it has to be the one this click opened.
     */
    private static View groupMenu(Activity groups, String name, int id) {
        groupRow(groups, name).findViewById(R.id.device_split_team_manager_recycler_group_menu_img).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return menu.getContentView().findViewById(id);
    }

    @Test
    public void addRenameFillAndDeleteGroup() throws Exception {
        // Two bound devices give the counts checked later: one device moves into the new group and
        // the other stays in "My devices".
        CloudServer.addAccount(ME, "pass1234");
        CloudServer.bindDevice("HWC100000001", ME);
        CloudServer.bindDevice("HWB100000003", ME);
        HWIndexActivity home = AppHost.loginToHome(ME, "pass1234");
        // Dismisses the latest alert dialog shown on reaching home before the test drives other
        // screens.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The device list arrives asynchronously, so the test waits until both devices are known
        // before any group counts are compared.
        AppHost.waitFor("device list", () -> HWDevicesManager.getInstance().getAllDeviceList().size() == 2);
        home.findViewById(R.id.index_my_rbtn).performClick();
        home.findViewById(R.id.my_fragment_my_devices).performClick();
        // AppHost.next opens the activity that the last click started, which here must be the
        // group screen.
        Activity groups = AppHost.next();
        assertSame(HWDeviceGroupActivity.class, groups.getClass());

        groups.findViewById(R.id.device_split_team_manager_recycler_group_footer_btn).performClick();
        nameDialog("Garden");
        AppHost.waitFor("group added", () -> groupRow(groups, "Garden") != null);

        groupMenu(groups, "Garden", R.id.tv_rename_device).performClick();
        nameDialog("Yard");
        AppHost.waitFor("group renamed", () -> groupRow(groups, "Yard") != null);

        groupMenu(groups, "Yard", R.id.tv_add_device).performClick();
        Activity add = AppHost.next();
        assertSame(HWDeviceSplitTeamManagerAddDeviceActivity.class, add.getClass());
        RecyclerView grid = add.findViewById(R.id.hw_device_split_team_manager_add_device_recycler);
        // Selects whichever device tile comes first. The test checks only counts, not which device
        // moved.
        grid.getChildAt(0).performClick();
        add.findViewById(R.id.tv_save_room).performClick();
        AppHost.waitFor("devices moved", add::isFinishing);
        // The row is looked up twice because the list is rebuilt after the move. The null check
        // comes first so that texts() is never called on a row that is missing during a rebuild.
        AppHost.waitFor("group shows its device", () -> groupRow(groups, "Yard") != null
                && AppHost.texts(groupRow(groups, "Yard")).contains("1 devices"));
        // The device that was not picked stays in the default group, so it reports 2 - 1 = 1.
        assertTrue(AppHost.texts(groupRow(groups, "My devices")).contains("1 devices"));
        android.widget.ExpandableListView list = groups.findViewById(R.id.hw_my_device_group_ecpandable);
        assertTrue("each group shows its devices", list.isGroupExpanded(0) && list.isGroupExpanded(1));

        // home: the team menu shows the group alone
        home.findViewById(R.id.index_device_rbtn).performClick();
        // The team button shows a popup, and the first child of its content is the list of teams.
        home.findViewById(R.id.device_fragment_title_team_btn).performClick();
        ListView teams = (ListView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getChildAt(0);
        // Linear search for the position of Yard in the team adapter. The test assumes Yard is
        // present.
        int yard = 0;
        while (!"Yard".equals(((HWDeviceTeamItem) teams.getAdapter().getItem(yard)).getName())) {
            yard++;
        }
        // Passes a null view and uses Yard's position as both position and id, which is enough for
        // the item click listener.
        teams.performItemClick(null, yard, yard);
        AppHost.idle(100);
        TextView title = home.findViewById(R.id.device_fragment_title_team_name_txt);
        assertEquals("Yard", title.getText().toString());
        ListView devices = home.findViewById(R.id.device_fragment_device_list_recycler);
        // The list reports two entries that are not devices, so a count of 3 means one device is
        // shown: 3 - 2 = 1.
        assertEquals(1, devices.getAdapter().getCount() - 2);

        // two more groups (numbers 2 and 3); deleting Shed and Yard leaves Porch, number 3, alone
        for (String name : new String[]{"Shed", "Porch"}) {
            groups.findViewById(R.id.device_split_team_manager_recycler_group_footer_btn).performClick();
            nameDialog(name);
            AppHost.waitFor("group added", () -> groupRow(groups, name) != null);
        }
        // Shed holds no devices, so deleting it needs no confirmation; the row just disappears.
        groupMenu(groups, "Shed", R.id.tv_delete_device).performClick();
        AppHost.waitFor("empty group deleted", () -> groupRow(groups, "Shed") == null);
        groupMenu(groups, "Yard", R.id.tv_delete_device).performClick();
        // Yard holds a device, so a confirmation dialog appears, and the negative button is what
        // goes ahead with the delete. The device returns to "My devices", which gives 1 + 1 = 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_negative_button).performClick();
        AppHost.waitFor("group deleted", () -> groupRow(groups, "Yard") == null
                && AppHost.texts(groupRow(groups, "My devices")).contains("2 devices"));
        // The popup recorded here is the last one the group screen opened. Comparing references
        // with it shows whether the team button opens a new popup.
        PopupWindow groupScreenMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        home.findViewById(R.id.device_fragment_title_team_btn).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("team menu opens: Porch is a team besides all devices", menu != groupScreenMenu);
        ListView left = (ListView) ((ViewGroup) menu.getContentView()).getChildAt(0);
        boolean porch = false;
        // Checks every item in the left list, not just the first match, and Porch must be among
        // them.
        for (int i = 0; i < left.getCount(); i++) {
            porch |= "Porch".equals(((HWDeviceTeamItem) left.getItemAtPosition(i)).getName());
        }
        assertTrue("team menu offers Porch", porch);
    }
}
