/*
 * Drives the splash screen through launch and checks what it leaves behind. The main screen is
 * started, values from the remote config are stored in RhythmUtil and static fields, and the album
 * folder is made. A denied permission must end the splash with nothing started, and a config
 * cached from an earlier run must be parsed again by its selection rules.
 */
package com.beldenia.emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.missu.addam.AdHelper;
import com.missu.base.util.CommonData;
import com.missu.base.util.RhythmUtil;

import org.junit.Test;

import java.io.File;

public class SplashTest extends AppTest {

    @Test
    public void launchAppliesTheRemoteConfigAndOpensTheMainScreen() {
        Activity splash = launch(true);
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Each of these values is written during launch: the channel, the config's object id, the
        // banner position, the ad id and the reward flag.
        assertEquals("official", CommonData.channelId);
        assertEquals("fconfig", RhythmUtil.getValue("config_objectId"));
        assertEquals("123", SplashActivity.BANNER_POSITION);
        assertEquals("GDT_SPLASH_ID_PLACEHOLDER", AdHelper.gdt_splash_id);
        assertTrue(SplashActivity.reward_video);
        // The server address from the config is stored under the key that
        // EmotionAppContext.initAVOSCloud reads, so later starts of the cloud client use it.
        assertEquals("stubs/data/cloud.json", RhythmUtil.getValue("avoscloud_server_api"));
        // device() deletes the storage folder before each test, so this directory was made by the
        // launch.
        assertTrue(new File(CommonData.ALBUM_PATH).isDirectory());
    }

    @Test
    public void deniedPermissionClosesTheSplash() {
        Activity splash = launch(false);
        // Twenty steps of about 10 ms let the splash react to the denial before the checks.
        settle(20);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * A second launch finds the config file's id cached and parses the cached text: only the
     * first entry of the installed version counts, channels match by substring, three keys are
     * blanked first and reward_video is on only for "true".
     */
    @Test
    public void cachedConfigIsParsedAgainByItsRules() {
        RhythmUtil.saveValue("config_objectId", "fconfig");
        RhythmUtil.saveValue("config_content", "["
                + "{\"version\":\"0.9.0\",\"channel\":\"official\",\"banner_position\":\"old\"},"
                + "{\"version\":\"1.0.0\",\"channel\":\"official-beta\",\"gdt_channel\":\"vivo,official\","
                + "\"tou_channel\":\"vivo\",\"banner_position\":\"first\",\"reward_video\":\"TRUE\",\"skip_reward_video\":\"true\"},"
                + "{\"version\":\"1.0.0\",\"channel\":\"official\",\"banner_position\":\"second\"}]");
        RhythmUtil.saveValue("gdt_banner_channel", "stale");
        RhythmUtil.saveValue("delay_time", "9");
        SplashActivity.reward_video = true;
        Activity splash = launch(true);
        next(splash);
        // Of the two 1.0.0 entries only the first counts, so "first" beats "second", and the 0.9.0
        // entry is skipped.
        assertEquals("first", SplashActivity.BANNER_POSITION);
        // check_info takes that entry's channel, "official-beta", which matches the app's channel
        // "official" by substring.
        assertEquals("official-beta", RhythmUtil.getValue("check_info"));
        assertEquals("vivo,official", RhythmUtil.getValue("gdt_channel"));
        // tou_channel ends blank even though the entry gives "vivo", and the stale
        // gdt_banner_channel and delay_time seeded above are blanked too.
        assertEquals("", RhythmUtil.getValue("tou_channel"));
        assertEquals("", RhythmUtil.getValue("gdt_banner_channel"));
        assertEquals("", RhythmUtil.getValue("delay_time"));
        // reward_video was set true before launch and ends false, because "TRUE" is not exactly
        // "true"; skip_reward_video, given "true", is on.
        assertFalse(SplashActivity.reward_video);
        assertTrue(SplashActivity.skip_reward_video);
    }
}
