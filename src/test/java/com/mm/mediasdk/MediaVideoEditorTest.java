/*
 * Tests MediaVideoEditor by reading back what it sent to MomoProcess. That class logs each call
 * under the tag MomoProcess as the call name, a space and its bracketed arguments, and
 * Robolectric's ShadowLog collects those lines. Edit commands appear as Gson JSON, so assertions
 * match fragments of it. Filter chains appear through the filters' toString, which the chain
 * helper captures by calling startPreview. Each test starts a new editor on an empty temporary
 * .mp4 file, which prepare accepts because it only checks that the file exists.
 */
package com.mm.mediasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.immomo.moment.mediautils.cmds.TimeRangeScale;
import com.immomo.moment.mediautils.cmds.VideoCut;
import com.immomo.moment.mediautils.cmds.VideoEffects;
import com.mm.mediasdk.videoprocess.MoVideo;
import com.momo.mcamera.mask.MaskModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

@RunWith(RobolectricTestRunner.class)
public class MediaVideoEditorTest {

    /**
     * The chain's text with no overlays or extra filters: one sticker filter holding no stickers,
     * inside a group.
     */
    private static final String STICKER_ONLY = "SingleLineGroupFilterPlus[StickerAdjustFilter{}]";
    /**
     * The mosaic filter after it has a bitmap: a pass-through filter, the pixellate stage, the
     * mask bitmap stage, and a blend reading NormalFilter at slot 0 and BitmapInputFilter at slot
     * 1.
     */
    private static final String MOSAIC = "PixellateBlendFilter[NormalFilter, PixellateFilter, BitmapInputFilter, NormalBlendFilter{0=NormalFilter, 1=BitmapInputFilter}]";

    private MediaVideoEditor editor;
    private String clip;

    /**
     * The file is empty, but that is enough: prepare succeeds for any path that is an existing
     * file.
     */
    @Before
    public void setUp() throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        file.deleteOnExit();
        clip = file.getPath();
        editor = new MediaVideoEditor();
    }

    /**
     * Oldest first, each entry in the form "name [args]".
     */
    private static List<String> engineCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MomoProcess")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /**
     * Scans from the end so the latest call wins. Matching on the name plus a space keeps one call
     * name from matching a longer name that starts with it. If the call never happened the result
     * is null, and a following contains() then throws.
     */
    private static String last(String call) {
        List<String> calls = engineCalls();
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith(call + " ")) {
                return calls.get(i);
            }
        }
        return null;
    }

    /**
     * startPreview logs the filter last passed to addFilters, so the result is the current chain
     * as text; it also sets playback on, which tests reading isPlaying must allow for.
     */
    private String chain() {
        editor.startPreview();
        return last("startPreview");
    }

    @Test
    public void prepareVideoCarriesClipVolumesAndMusicOnlyWhenNamed() {
        assertTrue(editor.prepareVideo(clip, "/music.mp3", 100, 900, 80, 50));
        String cmd = last("prepare");
        assertTrue(cmd.contains("\"sourcePath\":\"" + clip + "\""));
        // Volumes 80 and 50 arrive as ratios 0.8 and 0.5, and the music keeps its 100 to 900
        // range.
        assertTrue(cmd.contains("\"audioSource\":{\"ratio\":0.8}"));
        assertTrue(cmd.contains("\"audioBackgrounds\":[{\"path\":\"/music.mp3\",\"start\":100,\"end\":900,\"ratio\":0.5}]"));

        MoVideo video = new MoVideo();
        video.path = clip;
        // An empty music path must add no music track.
        video.musicPath = "";
        assertTrue(editor.prepareVideo(video));
        assertTrue(last("prepare").contains("\"audioBackgrounds\":[]"));
        // A path that is not a file fails in prepare, and the editor passes that false back.
        assertFalse(editor.prepareVideo(clip + ".missing", null, 0, 0, 100, 0));
    }

    @Test
    public void changesAreAppliedByUpdateEffectWithRatiosFirst() throws Exception {
        // These three calls need a prepared clip and must throw before one.
        assertThrows(RuntimeException.class, () -> editor.setMusic("/music.mp3", 0, 1000));
        assertThrows(RuntimeException.class, () -> editor.updateVideo(clip));
        assertThrows(RuntimeException.class, () -> editor.setVideoEffect(new VideoEffects()));

        // No music yet, so the 40 given here is what the later setMusic track carries as its ratio
        // 0.4.
        editor.prepareVideo(clip, null, 0, 0, 100, 40);
        String other = File.createTempFile("other", ".mp4").getPath();
        editor.updateVideo(other);
        editor.setMusic("/music.mp3", 10, 20);
        VideoEffects effects = new VideoEffects();
        effects.setVideoCuts(Collections.singletonList(new VideoCut(0, 1000)));
        editor.setVideoEffect(effects);
        // None of the three changes reaches the engine before this call. It must first send both
        // ratios (100 becomes 1.0, 40 becomes 0.4), then one command holding the new path, the
        // cut, the music and seek 500 with no play.
        editor.updateEffect(500, false);
        List<String> calls = engineCalls();
        // Taking exactly the last three lines proves no other engine call comes between the two
        // ratios and the command.
        List<String> lastThree = calls.subList(calls.size() - 3, calls.size());
        assertEquals("setPlayingSrcAudioRatio [1.0]", lastThree.get(0));
        assertEquals("setPlayingMusicAudioRatio [0.4]", lastThree.get(1));
        String cmd = lastThree.get(2);
        assertTrue(cmd.contains("\"sourcePath\":\"" + other + "\""));
        assertTrue(cmd.contains("\"videoCuts\":[{\"start\":0,\"end\":1000}]"));
        assertTrue(cmd.contains("{\"path\":\"/music.mp3\",\"start\":10,\"end\":20,\"ratio\":0.4}"));
        assertTrue(cmd.endsWith(", 500, false]"));

        // Speed ranges only: the cut set earlier must still sit beside them.
        editor.updateEffect(Collections.singletonList(new TimeRangeScale(0, 500, 2F)), 0, false);
        assertTrue(last("updateEffect").contains("\"videoCuts\":[{\"start\":0,\"end\":1000}],\"timeRangeScales\":[{\"start\":0,\"end\":500,\"speed\":2.0}]"));

        // Cuts with null speed ranges: Gson omits the null list, so only the new cut remains, and
        // playNow true starts playback.
        editor.updateEffect(Collections.singletonList(new VideoCut(200, 700)), null, 0, true);
        assertTrue(last("updateEffect").contains("\"videoEffects\":{\"videoCuts\":[{\"start\":200,\"end\":700}]}"));
        assertTrue(editor.isPlaying());
    }

    /**
     * One tag, 7, addresses the same sticker for placing, moving and removing.
     */
    @Test
    public void stickerIsShownAtItsPlaceThenRemoved() {
        editor.prepareVideo(clip, null, 0, 0, 100, 0);
        editor.addMaskModel(new MaskModel(), 7, 10, 20);
        assertTrue(chain().contains("StickerAdjustFilter{7=(10.0, 20.0) rotation 0.0 scale 1.0}"));
        editor.updateMaskModel(new PointF(30, 40), 2F, 90F, 7);
        assertTrue(chain().contains("StickerAdjustFilter{7=(30.0, 40.0) rotation 90.0 scale 2.0}"));
        editor.removeMaskModel(7);
        // After removal the sticker filter is empty again.
        assertTrue(chain().contains(STICKER_ONLY));
    }

    @Test
    public void overlaysFollowTheirBitmaps() {
        editor.prepareVideo(clip, null, 0, 0, 100, 0);
        Bitmap ease = Bitmap.createBitmap(8, 8, Bitmap.Config.ALPHA_8);
        // The ARGB bitmap feeds BitmapBlendFilter and the ALPHA_8 one the mosaic; both join the
        // sticker filter in one inner group.
        editor.setBlendBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), ease);
        assertEquals("startPreview [SingleLineGroupFilterPlus[SingleLineGroupFilterPlus[StickerAdjustFilter{}, "
                + "SingleLineGroupFilterPlus[" + MOSAIC + ", BitmapBlendFilter]]]]", chain());

        // Recycling the first bitmap must drop only the blend overlay, while the mosaic fed by the
        // still-valid second bitmap stays.
        Bitmap recycled = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        recycled.recycle();
        editor.setBlendBitmap(recycled, ease);
        assertTrue(chain().contains("SingleLineGroupFilterPlus[" + MOSAIC + "]]"));

        // Null for both removes the overlay group, leaving the chain as it is with no overlays.
        editor.setBlendBitmap(null, null);
        assertEquals("startPreview [SingleLineGroupFilterPlus[" + STICKER_ONLY + "]]", chain());
    }

    @Test
    public void previewFollowsPlayPauseSeekAndMode() {
        editor.prepareVideo(clip, null, 0, 0, 100, 0);
        // A seek before any startPreview must not reach the engine; the check near the end of this
        // test looks for its absence.
        editor.seekVideo(100, false);
        // Before any startPreview, playVideo reports false.
        assertFalse(editor.playVideo());
        // restartVideo must resend the identical prepare command and push the filter chain again.
        editor.restartVideo(null);
        // Counting the exact text of the latest prepare proves both sends carried the same
        // command.
        assertEquals(2, Collections.frequency(engineCalls(), last("prepare")));
        assertEquals("addFilters [SingleLineGroupFilterPlus[" + STICKER_ONLY + "]]", last("addFilters"));

        editor.startPreview();
        editor.pause();
        // After a pause, restartVideo resumes playback.
        editor.restartVideo(null);
        assertTrue(editor.isPlaying());
        editor.pause();
        editor.resume();
        assertTrue(editor.isPlaying());
        editor.pause();
        // With auto-play still on, playVideo after a pause resumes and reports true.
        assertTrue(editor.playVideo());
        assertTrue(editor.isPlaying());
        editor.pause();
        editor.setNeedAutoPlay(false);
        assertFalse(editor.playVideo());
        assertFalse(editor.isPlaying());
        editor.seekVideo(300, true);
        assertEquals("seek [300, true]", last("seek"));
        assertFalse(engineCalls().contains("seek [100, false]"));

        // Duration is the kept cut lengths summed: 400 + 600 = 1000 ms.
        editor.updateEffect(Arrays.asList(new VideoCut(0, 400), new VideoCut(1000, 1600)), null, 0, true);
        assertEquals(1000, editor.getDuration());
        editor.stopPreview();
        assertFalse(editor.isPlaying());
        // Export leaves preview mode until changeToPreviewMode is called.
        editor.makeVideo("/out.mp4");
        assertFalse(editor.isPreviewMode());
        editor.changeToPreviewMode();
        assertTrue(editor.isPreviewMode());
    }

    @Test
    public void exportCarriesTheRatiosSetLast() {
        List<Float> progress = new ArrayList<>();
        // The progress listener has one method, so a method reference can stand in for it;
        // makeVideo reports a single 1.0 through it.
        editor.setOnStatusListener(progress::add);
        editor.prepareVideo(clip, "/music.mp3", 0, 1000, 80, 50);
        // Ratios set after prepare must replace the volumes 80 and 50 in the exported command.
        editor.setPlayingSrcAudioRatio(0.25F);
        editor.setPlayingMusicAudioRatio(0.75F);
        editor.makeVideo("/out.mp4");
        String export = last("makeVideo");
        assertTrue(export.startsWith("makeVideo [/out.mp4, "));
        assertTrue(export.contains("\"audioSource\":{\"ratio\":0.25}"));
        assertTrue(export.contains("\"end\":1000,\"ratio\":0.75}"));
        assertEquals(Collections.singletonList(1F), progress);
    }

    /**
     * Special and plain filters follow the sticker group in the order added, and deleteFilter
     * removes either kind.
     */
    @Test
    public void extraFiltersJoinAndLeaveTheEnginesChain() {
        editor.prepareVideo(clip, null, 0, 0, 100, 0);
        BasicFilter special = new NormalFilter();
        BasicFilter extra = new BasicFilter();
        editor.addSpecialFilter(Collections.singletonList(special));
        editor.addFilter(extra);
        assertEquals("startPreview [SingleLineGroupFilterPlus[" + STICKER_ONLY + ", NormalFilter, BasicFilter]]", chain());
        editor.deleteFilter(special);
        editor.deleteFilter(extra);
        assertEquals("startPreview [SingleLineGroupFilterPlus[" + STICKER_ONLY + "]]", chain());
    }

    @Test
    public void releaseThenPrepareOrRestartBuildsAFreshChainWithoutStickers() {
        // A special filter added before any prepareVideo must outlive release.
        editor.addSpecialFilter(Collections.<BasicFilter>singletonList(new NormalFilter()));
        editor.prepareVideo(clip, null, 0, 0, 100, 0);
        editor.addMaskModel(new MaskModel(), 1, 0, 0);
        editor.startPreview();
        editor.release();
        assertFalse(editor.isPlaying());
        assertEquals("release []", engineCalls().get(engineCalls().size() - 1));
        // After release both prepareVideo and restartVideo send a chain with the special filter
        // first and an empty group where the sticker filter was.
        String fresh = "addFilters [SingleLineGroupFilterPlus[NormalFilter, SingleLineGroupFilterPlus[]]]";
        editor.prepareVideo(clip, null, 0, 0, 100, 0);
        assertEquals(fresh, last("addFilters"));
        editor.restartVideo(null);
        assertEquals(fresh, last("addFilters"));
    }
}
