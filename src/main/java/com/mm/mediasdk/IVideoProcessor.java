/*
 * Declares the editor's calls with no state of their own. They cover output encoding settings,
 * target surfaces, preparing a source clip, stickers keyed by an int tag, two overlay bitmaps,
 * extra filters, cuts and speed ranges, playback and preview control, export to a path, and three
 * listener setters. MediaVideoEditorTest drives these same calls on MediaVideoEditor. There,
 * prepareVideo comes first, and updateEffect is the call that pushes queued changes to the engine.
 */
package com.mm.mediasdk;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.mediautils.cmds.TimeRangeScale;
import com.immomo.moment.mediautils.cmds.VideoCut;
import com.immomo.moment.mediautils.cmds.VideoEffects;
import com.mm.mediasdk.videoprocess.MoVideo;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.MaskModel;

import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * 视频编辑接口：剪切，变速，贴纸，叠加图，预览与合成
 */
public interface IVideoProcessor {

    void setOutVideoInfo(int width, int height, int frameRate, int bitrate);
    void setOutVideoInfo(int width, int height, int frameRate, int bitrate, boolean isCq);
    void setIFrameOnly(boolean isIFrameOnly);
    void setOutAudioInfo(int sampleRate, int channel, int smpl_fmt, int bitrate);
    void addScreenSurface(SurfaceHolder holder);
    void addSurfaceTexture(SurfaceTexture surface);
    void restartVideo(SurfaceTexture surface);
    void setNeedAutoPlay(boolean autoPlay);
    /**
     * Both overloads return whether preparing worked; in the editor tests a path that is not an
     * existing file gives false. MoVideo carries the same data as the six arguments, with both
     * volumes as whole percentages.
     */
    boolean prepareVideo(MoVideo video);
    boolean prepareVideo(String path, String sound, int startMillTime, int endTimeMillis, int videoVolume, int musicVolume);
    /**
     * In the editor tests setMusic, updateVideo and setVideoEffect throw before any prepareVideo,
     * and their changes reach the engine only on the next updateEffect.
     */
    void setMusic(String musicPath, int startTimeMills, int endTimeMills);
    void updateVideo(String path);
    void setVideoEffect(VideoEffects videoEffects);
    boolean isPlaying();
    /**
     * Stickers are addressed by tag; in the editor tests updateMaskModel's size arrives as the
     * sticker's scale and its rotation unchanged.
     */
    void addMaskModel(MaskModel maskModel, int tag, float x, float y);
    void updateMaskModel(PointF pointF, float size, float rotation, int tag);
    void removeMaskModel(int tag);
    /**
     * Either bitmap may be null; in the editor tests null for both removes both overlays, while a
     * recycled first bitmap drops only the blend overlay and the mosaic fed by the second stays.
     */
    void setBlendBitmap(@Nullable Bitmap blendBitmap, @Nullable Bitmap easeBitmap);
    void setLoopBack(boolean isLoopBack);
    void seekVideo(long ms, boolean isCompleted);
    /**
     * In the editor tests this returns false once setNeedAutoPlay(false) has been called, and
     * playback stays paused.
     */
    boolean playVideo();
    void makeVideo(String savePath);
    void changeToPreviewMode();
    boolean isPreviewMode();
    void startPreview();
    void stopPreview();
    void pause();
    void resume();
    /**
     * In the editor tests this is the sum of the kept cut lengths: cuts 0 to 400 and 1000 to 1600
     * give 400 + 600 = 1000.
     */
    long getDuration();
    void seek(long ms, boolean completed);
    void setPlayingStatusListener(MRecorderActions.OnPlayingStatusListener listener);
    void setOnStatusListener(MRecorderActions.OnProcessProgressListener l);
    void setOnProcessErrorListener(MRecorderActions.OnProcessErrorListener onProcessErrorListener);
    void setAudioMixMode(boolean isOpen);
    void setMediaEncoderMode(int mode);
    /**
     * In the editor tests ratios set here replace the prepareVideo volumes in the exported
     * command: 0.25 and 0.75 instead of 0.8 and 0.5.
     */
    void setPlayingSrcAudioRatio(float ratio);
    void setPlayingMusicAudioRatio(float ratio);
    void setSeekStatus(boolean isSeeking);
    void setPitchShiftProcessMode(String cacheDir, String sourcePath, int pitchShiftFlag, MRecorderActions.DataProcessListener listener);
    void deleteFilter(BasicFilter filter);
    void initFilters(List<MMPresetFilter> filters);
    void addSpecialFilter(List<BasicFilter> filters);
    void addFilter(BasicFilter filter);
    void release();
    void updateEffect(long seekTime, boolean playNow);
    /**
     * Each longer overload adds one more thing to replace: speed ranges, then cuts. In the tests
     * the shortest keeps both as they were. A null speed list clears earlier ranges.
     */
    void updateEffect(@Nullable List<TimeRangeScale> list, long seekTime, boolean playNow);
    void updateEffect(List<VideoCut> videoCuts, @Nullable List<TimeRangeScale> list, long seekTime, boolean playNow);
}
