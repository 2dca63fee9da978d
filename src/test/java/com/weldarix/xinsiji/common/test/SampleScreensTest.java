/*
 * Smoke-tests the sample screens and the XML and SQLite helpers they use. start opens each sample
 * with the same intent shape, and one test only requires that each opens and holds its main view.
 * The XML test writes two beans through XMLBeanTestParser and parses them back; the DAO test saves
 * rows one by one and in batches, then checks that a batch with a failing statement leaves the
 * table as it was.
 */
package com.weldarix.xinsiji.common.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.test.ruler.HWRulerTestActivity;
import com.weldarix.xinsiji.common.test.xml_test.SQLiteDAOImpl;
import com.weldarix.xinsiji.common.test.xml_test.TUsers;
import com.weldarix.xinsiji.common.test.xml_test.XMLBean;
import com.weldarix.xinsiji.common.test.xml_test.XMLBeanTestParser;
import com.weldarix.xinsiji.modules.my.MyActivityTest;
import com.weldarix.xinsiji.modules.my.MyActivityTest2;
import com.weldarix.xinsiji.modules.my.widget.HWMyTestTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The sample screens open and do what their code does; the XML and SQLite helpers behind the ruler sample. */
@RunWith(RobolectricTestRunner.class)
public class SampleScreensTest {

    private static Activity start(Class<?> cls) throws Exception {
        // Every sample gets the same empty vedioPath extra; screens that do not read it simply
        // ignore it.
        return AppHost.open(new Intent(AppHost.app(), cls).putExtra("vedioPath", ""));
    }

    @Test
    public void sampleScreensOpen() throws Exception {
        Activity custom = start(HWCustomViewTestActivity.class);
        // Tapping the first dialog button must leave a dialog showing; ShadowDialog keeps track of
        // the latest one.
        custom.findViewById(R.id.hw_custom_view_test_dialog1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(start(HWPhotoViewSampleActivity.class).findViewById(R.id.photoview_sample_img));
        assertNotNull(start(HWRulerTestActivity.class).findViewById(R.id.test_ruler_view));
        assertNotNull(start(MyActivityTest.class).findViewById(R.id.custom_videoview_surface));
        assertNotNull(start(MyActivityTest2.class).findViewById(R.id.indicator));
        // No view is checked here: the texture sample only has to open without throwing.
        start(HWMyTestTextureView.class);
    }

    @Test
    public void xmlBeansSurviveARoundTrip() throws Exception {
        XMLBean bean = new XMLBean();
        bean.setId(7);
        bean.setA("seven");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The second bean is left at its defaults, so the round trip must also cope with unset
        // fields; only the count of two shows it survived.
        new XMLBeanTestParser().serialize(Arrays.asList(bean, new XMLBean()), out);
        List<XMLBean> back = new XMLBeanTestParser().parse(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(2, back.size());
        assertEquals(7, back.get(0).getId());
        assertEquals("seven", back.get(0).getA());
    }

    @Test
    public void daoSavesFindsAndRollsBackABadBatch() {
        SQLiteDAOImpl dao = new SQLiteDAOImpl(AppHost.app());
        TUsers user = new TUsers();
        user.setUsername("ann");
        user.setPass("pw");
        user.setMy(1);
        // find(1) below expects ann to get row id 1, so this relies on the table starting empty in
        // this test.
        dao.save(user);
        dao.inertOrUpdateDateBatch(Arrays.asList(
                "insert into t_users (username,pass,my) values('bob','pw',1)",
                "insert into t_users (username,pass,my) values('cid','pw',2)"));
        // ann and bob have my=1 and cid has my=2, so exactly two rows match.
        assertEquals(2, dao.findAllMy(1).size());
        assertEquals("ann", dao.find(1).getUsername());
        // The second statement names a table that does not exist, so the batch throws; the count
        // still being 2 afterwards shows dan's insert was rolled back with it.
        assertThrows(SQLException.class, () -> dao.inertOrUpdateDateBatch(Arrays.asList(
                "insert into t_users (username,pass,my) values('dan','pw',1)", "insert into nowhere values(1)")));
        assertEquals(2, dao.findAllMy(1).size());
        // An unknown id gives null, while a my value with no rows gives an empty list rather than
        // null.
        assertNull(dao.find(99));
        assertEquals(Collections.emptyList(), dao.findAllMy(5));
    }
}
