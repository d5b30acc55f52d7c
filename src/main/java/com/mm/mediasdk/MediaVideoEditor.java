/*
 * Drives video editing on top of MomoProcess. A MoVideo holding the source path, the music range,
 * volume percentages and cut or speed edits is turned into an EffectModel. Its command string goes
 * to prepare or updateEffect, and the model itself goes to makeVideo. Preview frames pass through
 * a FilterChain whose output group holds the sticker stage, then an optional group of ease and
 * blend bitmap stages. prepareVideo must run first, because the music, path, effect and
 * updateEffect calls dereference the stored video. startPreview sets the flag that gates seeking,
 * playing, resuming and restartVideo, and only release clears it.
 */
package com.mm.mediasdk;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.mediautils.cmds.AudioBackground;
import com.immomo.moment.mediautils.cmds.AudioEffects;
import com.immomo.moment.mediautils.cmds.EffectModel;
import com.immomo.moment.mediautils.cmds.TimeRangeScale;
import com.immomo.moment.mediautils.cmds.VideoCut;
import com.immomo.moment.mediautils.cmds.VideoEffects;
import com.immomo.moment.recorder.MomoProcess;
import com.mm.mdlog.MDLog;
import com.mm.mediasdk.effect.PixellateBlendFilter;
import com.mm.mediasdk.videoprocess.MoVideo;
import com.mm.mediasdk.videoprocess.FilterChain;
import com.mm.mediasdk.videoprocess.EffectModelFactory;
import com.mm.mmutil.app.AppContext;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.MaskModel;
import com.momo.mcamera.mask.StickerAdjustFilter;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.ext.BitmapBlendFilter;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

/**
 * 该类实现视频编辑过程，包括剪切，变速，合成等
 */
final class MediaVideoEditor implements IVideoProcessor {

    private final static String TAG = "VideoEditor";


    /**
     * Mix ratios in the 0..1 range. prepareVideo resets both from the video's percentages, and the
     * setPlaying*Ratio methods overwrite them, so later makeVideo and updateEffect calls use the
     * latest values.
     */
    private float musicVolume = 0F;
    private float videoVolume = 1F;
    private MoVideo video; //视频信息
    @NonNull
    private MomoProcess process = new MomoProcess(); // sdk实现类
    private boolean previewStarted = false;
    private boolean autoPlay = true;
    @NonNull
    private EffectModel effectModel;

    @NonNull
    private FilterChain filterChain = new FilterChain();
    /**
     * Holds the blend group replaced by the last buildBlendFilter call. Each caller removes it
     * from filterChain right after building and then clears it.
     */
    private BasicFilter pendingFilter; // 待从集合中删除的旧filter
    /**
     * Starts true and is only set to true again in release, so every buildBlendFilter call here
     * creates fresh blend and ease stages whenever their bitmap is valid.
     */
    private boolean forceRebuild = true;

    private StickerAdjustFilter stickerFilter;
    private BasicFilter mainFilter;

    /**
     * The sticker stage is made once here. release destroys it and nothing recreates it for this
     * instance.
     */
    MediaVideoEditor() {
        stickerFilter = new StickerAdjustFilter(AppContext.getContext());
        stickerFilter.setIsUseStickerOptimization(true);
        filterChain = new FilterChain();
    }

    @Override
    public void setOutVideoInfo(int width, int height, int frameRate, int bitrate) {
        // Defaults the isCq flag to true.
        process.setOutMediaVideoInfo(width, height, frameRate, bitrate, true);
    }

    @Override
    public void setOutVideoInfo(int width, int height, int frameRate, int bitrate, boolean isCq) {
        process.setOutMediaVideoInfo(width, height, frameRate, bitrate, isCq);
    }

    @Override
    public void setIFrameOnly(boolean isIFrameOnly) {
        process.setIFrameOnly(isIFrameOnly);
    }

    @Override
    public void setOutAudioInfo(int sampleRate, int channel, int smpl_fmt, int bitrate) {
        process.setOutAudioInfo(sampleRate, channel, smpl_fmt, bitrate);
    }

    @Override
    public void addScreenSurface(SurfaceHolder holder) {
        process.addScreenSurface(holder);
    }

    @Override
    public void addSurfaceTexture(SurfaceTexture surface) {
        process.addSurfaceTexture(surface);
    }

    @Override
    public void restartVideo(SurfaceTexture surface) {
        // When preview has not started since creation or release, a new chain is built with the
        // special filters first. Because mainFilter is cleared, prepareVideo then adds a fresh
        // output group after them. Otherwise the running preview just resumes; stopPreview alone
        // leaves previewStarted set, so it also leads to the resume branch.
        if (!previewStarted) {
            filterChain = new FilterChain();
            mainFilter = null;
            if (specialFilters != null) {
                filterChain.addFilters(specialFilters);
            }
            if (surface != null) {
                process.addSurfaceTexture(surface);
            }
            prepareVideo(video);
            process.addFilters(filterChain.chainFilter);
        } else {
            process.resume();
        }
    }

    @Override
    public void setNeedAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public boolean prepareVideo(MoVideo video) {
        this.video = video;
        if (this.video != null) {
            // Percentages map to ratios, e.g. osPercent 80 and psPercent 50 give 0.8 and 0.5.
            videoVolume = video.osPercent / 100F;
            musicVolume = video.psPercent / 100F;

            MDLog.i(TAG, "initVolume mVideoVolume:%f  mMusicVolume:%f", videoVolume, musicVolume);
        }
        // buildEffectModel dereferences video, so a null video fails here.
        effectModel = buildEffectModel();
        // mainFilter is the stable output group. It is added to each chain only once, and later
        // calls only refresh its contents.
        if (mainFilter == null) {
            // Passing null bitmaps drops the blend group, so bitmaps given to setBlendBitmap
            // before this call are lost and must be set again afterwards.
            mainFilter = buildBlendFilter(null, null, forceRebuild, stickerFilter);
            filterChain.addFilter(mainFilter);
        } else {
            buildBlendFilter(null, null, forceRebuild, stickerFilter);
        }
        if (pendingFilter != null) {
            filterChain.removeFilter(pendingFilter);
        }
        pendingFilter = null;

        String effect = EffectModel.toEffectCmd(effectModel);
        boolean prepare = process.prepare(effect);
        process.addFilters(filterChain.chainFilter);
        return prepare;
    }

    @Override
    public boolean prepareVideo(String path, String sound, int startMillTime, int endTimeMillis, int videoVolume, int musicVolume) {
        // Volumes here are percentages (0..100), converted to ratios by prepareVideo(MoVideo).
        MoVideo vinfo = new MoVideo();
        vinfo.path = path;
        vinfo.musicPath = sound;
        vinfo.musicStartMillTime = startMillTime;
        vinfo.musicEndMillTime = endTimeMillis;
        vinfo.osPercent = videoVolume;
        vinfo.psPercent = musicVolume;
        return prepareVideo(vinfo);
    }

    @Override
    public void setMusic(String musicPath, int startTimeMills, int endTimeMills) {
        // These setters only edit the stored video. The change reaches the process on the next
        // prepareVideo, updateEffect or makeVideo, each of which rebuilds the effect model.
        if (video == null) {
            throw new RuntimeException("请先调用prepareVideo");
        }
        video.musicPath = musicPath;
        video.musicStartMillTime = startTimeMills;
        video.musicEndMillTime = endTimeMills;
    }

    @Override
    public void updateVideo(String path) {
        if (video == null) {
            throw new RuntimeException("请先调用prepareVideo");
        }
        video.path = path;
    }

    @Override
    public void setVideoEffect(VideoEffects videoEffects) {
        if (video == null) {
            throw new RuntimeException("请先调用prepareVideo");
        }
        video.videoEffects = videoEffects;
    }

    @Override
    public boolean isPlaying() {
        return process.isPlaying();
    }

    /**
     * Builds from the stored video, which must be non-null. Music is used only when hasMusic holds
     * and its path is non-empty; otherwise the factory overload without music is chosen. Cuts go
     * to the factory, while time scales are set on the resulting video effects afterwards, and a
     * null list leaves them unset.
     */
    private EffectModel buildEffectModel() {
        String musicPath = null;
        boolean hasVoice = false;
        if (video.hasMusic()) {
            musicPath = video.musicPath;
        }
        hasVoice = !TextUtils.isEmpty(musicPath);
        EffectModel effectModel;
        List<VideoCut> videoCuts = null;
        List<TimeRangeScale> timeRangeScales = null;
        if (video.videoEffects != null) {
            timeRangeScales = video.videoEffects.getTimeRangeScales();
            videoCuts = video.videoEffects.getVideoCuts();
        }
        if (hasVoice) {
            effectModel = EffectModelFactory.createEffectModel(video.path, videoVolume, musicPath, musicVolume, video.musicStartMillTime, video.musicEndMillTime, videoCuts);
        } else {
            effectModel = EffectModelFactory.createEffectModel(video.path, videoVolume, videoCuts);
        }

        if (timeRangeScales != null) {
            effectModel.getVideoEffects().setTimeRangeScales(timeRangeScales);
        }
        return effectModel;
    }

    @Override
    public void addMaskModel(MaskModel maskModel, int tag, float x, float y) {
        // After release stickerFilter is null, so the three sticker methods do nothing.
        if (stickerFilter != null) {
            stickerFilter.addHaniSticker(maskModel, tag);
            // Places the new sticker at (x, y) with rotation 0 and scale 1.
            stickerFilter.updateRectForTrigger(new PointF(x, y), 0f, 1f, false, tag);
        }
    }

    @Override
    public void updateMaskModel(PointF pointF, float size, float rotation, int tag) {
        if (stickerFilter == null) {
            return;
        }
        // The helper takes rotation before size, the reverse of this method's parameter order.
        stickerFilter.updateRectForTrigger(pointF, rotation, size, true, tag);
    }

    @Override
    public void removeMaskModel(int tag) {
        if (stickerFilter == null) {
            return;
        }
        stickerFilter.removeHaniSticker(tag);
    }

    @Override
    public void setBlendBitmap(@Nullable Bitmap blendBitmap, @Nullable Bitmap easeBitmap) {
        // The output group is updated in place. The chain already holds it as mainFilter, so it
        // shows the new stages without being re-added.
        buildBlendFilter(blendBitmap, easeBitmap, forceRebuild, stickerFilter);
        if (pendingFilter != null) {
            filterChain.removeFilter(pendingFilter);
        }
        pendingFilter = null;
    }

    @Override
    public void setLoopBack(boolean isLoopBack) {
        process.setLoopBack(isLoopBack);
    }

    @Override
    public void seekVideo(long ms, boolean isCompleted) {
        // Ignored until startPreview; seek below forwards unconditionally.
        if (previewStarted) {
            process.seek(ms, isCompleted);
        }
    }

    @Override
    public boolean playVideo() {
        // Resumes and returns true only when preview has started and auto play is enabled.
        if (previewStarted && autoPlay) {
            process.resume();
            return true;
        }
        return false;
    }

    @Override
    public void makeVideo(String savePath) {
        // The model is rebuilt and its ratios are overwritten with the current volumes, because
        // setPlaying*Ratio may have changed them after prepareVideo. Only the first background
        // track gets the music ratio.
        effectModel = buildEffectModel();

        MDLog.i(TAG, "makeVideo mVideoVolume:%f  mMusicVolume:%f", videoVolume, musicVolume);

        AudioEffects audioEffects = effectModel.getAudioEffects();
        if (audioEffects != null) {
            AudioEffects.AudioSource audioSource = audioEffects.getAudioSource();
            if (audioSource != null) {
                audioSource.setRatio(videoVolume);
            }

            List<AudioBackground> audios = audioEffects.getAudioBackgrounds();
            if (audios != null && audios.size() > 0) {
                AudioBackground single = audios.get(0);
                single.setRatio(musicVolume);
            }
        }

        process.setEffectMode(effectModel);
        process.makeVideo(savePath);
    }

    @Override
    public void changeToPreviewMode() {
        if (previewBlendFilter != null) {
            filterChain.removeFilter(previewBlendFilter);
        }
        process.changeToPreviewMode();
    }

    /**
     * These fields cache the stages built by buildBlendFilter. outputGroupFilter is the object
     * returned as mainFilter, and once created it is updated rather than replaced.
     */
    private BitmapBlendFilter previewBlendFilter;
    private BasicFilter blendGroupFilter;
    private SingleLineGroupFilterPlus outputGroupFilter;
    private com.momo.mcamera.filtermanager.filterext.BitmapBlendFilter momoBlendFilter;
    private PixellateBlendFilter bitmapOverlay;

    /**
     * Whether each bitmap was present in the previous build. Compared with the current call to
     * decide whether the blend group must be regrouped.
     */
    private boolean lastHasBlend = false;
    private boolean lastHasEase = false;

    /**
     * A recycled bitmap counts as absent, the same as null.
     */
    private static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    private BasicFilter buildBlendFilter(Bitmap blendBitmap, Bitmap easeBitmap, boolean forceRebuild, StickerAdjustFilter stickerAdjustFilter) {
        boolean hasBlend = isBitmapValid(blendBitmap);
        boolean hasEase = isBitmapValid(easeBitmap);
        // Example: the last build had only a blend bitmap and this one has only an ease bitmap, so
        // hasDiff is true and the group is rebuilt.
        boolean hasDiff = lastHasBlend != hasBlend || lastHasEase != hasEase;
        if (momoBlendFilter == null || forceRebuild) {
            if (hasBlend) {
                momoBlendFilter = new com.momo.mcamera.filtermanager.filterext.BitmapBlendFilter();
            }
        }
        if (bitmapOverlay == null || forceRebuild) {
            if (hasEase) {
                bitmapOverlay = new PixellateBlendFilter();
            }
        }
        if (hasBlend) {
            momoBlendFilter.setBlendBitmap(blendBitmap);
        }
        if (hasEase) {
            bitmapOverlay.setBitmap(easeBitmap);
        }
        // The ease stage goes before the blend stage. The old group becomes pendingFilter. If the
        // list ends up empty, the group reference is not replaced here.
        if (blendGroupFilter == null || hasDiff || forceRebuild) {
            List<BasicFilter> easeAndBlendFilters = new ArrayList<>();
            if (hasEase && bitmapOverlay != null) {
                easeAndBlendFilters.add(bitmapOverlay);
            }
            if (hasBlend && momoBlendFilter != null) {
                easeAndBlendFilters.add(momoBlendFilter);
            }
            pendingFilter = blendGroupFilter;
            if (easeAndBlendFilters.size() > 0) {
                blendGroupFilter = new SingleLineGroupFilterPlus(easeAndBlendFilters);
            }
        }
        // Checks for null, not validity. When both bitmaps are null, the group is dropped and
        // marked pending for removal.
        if ((blendBitmap == null) && (easeBitmap == null)) {
            pendingFilter = blendGroupFilter;
            blendGroupFilter = null;
        }
        // The sticker stage always precedes the blend group in the output order.
        List<BasicFilter> outputFilters = new ArrayList<>();
        if (stickerAdjustFilter != null) {
            outputFilters.add(stickerAdjustFilter);
        }
        if (blendGroupFilter != null) {
            outputFilters.add(blendGroupFilter);
        }
        if (outputGroupFilter == null) {
            outputGroupFilter = new SingleLineGroupFilterPlus(outputFilters);
        } else {
            outputGroupFilter.updateFilter(outputFilters);
        }

        lastHasBlend = hasBlend;
        lastHasEase = hasEase;
        return outputGroupFilter;
    }

    @Override
    public boolean isPreviewMode() {
        return process.getIsPreviewMode();
    }

    @Override
    public void startPreview() {
        // Sets the flag that seekVideo, playVideo, resume and restartVideo check.
        previewStarted = true;
        process.startPreview();
    }

    @Override
    public void stopPreview() {
        process.removeSurface();
        process.stopPreview();
    }

    @Override
    public void pause() {
        process.pause();
    }

    @Override
    public void resume() {
        // Pausing is forwarded unconditionally, but resuming waits for startPreview.
        if (previewStarted) {
            process.resume();
        }
    }

    @Override
    public long getDuration() {
        return process.getTotalTime();
    }

    @Override
    public void seek(long ms, boolean completed) {
        process.seek(ms, completed);
    }

    @Override
    public void setPlayingStatusListener(MRecorderActions.OnPlayingStatusListener listener) {
        process.setPlayingStatusListener(listener);
    }

    @Override
    public void setOnStatusListener(MRecorderActions.OnProcessProgressListener l) {
        process.setOnStatusListener(l);
    }

    @Override
    public void setOnProcessErrorListener(MRecorderActions.OnProcessErrorListener onProcessErrorListener) {
        process.setOnProcessErrorListener(onProcessErrorListener);
    }

    @Override
    public void setAudioMixMode(boolean isOpen) {
        MDLog.i(TAG, "setAudioMixMode %b", isOpen);
        process.setUseBgChanger(isOpen);
    }

    @Override
    public void setMediaEncoderMode(int mode) {
        process.setMediaEncoderMode(mode);
    }

    @Override
    public void setPlayingSrcAudioRatio(float ratio) {
        MDLog.i(TAG, "setPlayingSrcAudioRatio %f", ratio);
        // Also stored so that later makeVideo and updateEffect calls keep this ratio until
        // prepareVideo resets it.
        videoVolume = ratio;
        process.setPlayingSrcAudioRatio(ratio);
    }

    @Override
    public void setPlayingMusicAudioRatio(float ratio) {
        MDLog.i(TAG, "setPlayingMusicAudioRatio %f", ratio);
        musicVolume = ratio;
        process.setPlayingMusicAudioRatio(ratio);
    }

    @Override
    public void setSeekStatus(boolean isSeeking) {
        process.setSeekStatus(isSeeking);
    }

    @Override
    public void setPitchShiftProcessMode(String cacheDir, String sourcePath, int pitchShiftFlag, MRecorderActions.DataProcessListener listener) {
        process.setPitchShiftProcessMode(cacheDir, sourcePath, pitchShiftFlag, listener);
    }

    @Override
    public void deleteFilter(BasicFilter filter) {
        if (filter != null) {
            filterChain.removeFilter(filter);
        }
    }


    private List<BasicFilter> specialFilters;

    @Override
    public void initFilters(List<MMPresetFilter> filters) {

    }

    @Override
    public void addSpecialFilter(List<BasicFilter> filters) {
        // Kept so restartVideo can re-add the same list to a new chain.
        specialFilters = filters;
        filterChain.addFilters(specialFilters);
    }

    @Override
    public void addFilter(BasicFilter filter) {
        filterChain.addFilter(filter);
    }

    /**
     * Clears every cached filter and takes the output group out of the chain, so the next
     * prepareVideo builds a new one. stickerFilter is destroyed and not recreated, so stickers
     * and the sticker stage are absent afterwards.
     */
    @Override
    public void release() {
        process.release();
        forceRebuild = true;
        filterChain.removeFilter(mainFilter);
        mainFilter = null;
        blendGroupFilter = null;
        outputGroupFilter = null;
        pendingFilter = null;
        momoBlendFilter = null;
        bitmapOverlay = null;
        if (stickerFilter != null) {
            stickerFilter.destroy();
            stickerFilter = null;
        }
        // Clearing the flag makes the next restartVideo rebuild the chain instead of resuming.
        previewStarted = false;
    }

    @Override
    public void updateEffect(long seekTime, boolean playNow) {
        // Applies the same ratio override as makeVideo. It also pushes the current ratios to
        // playback before the new command string is applied at seekTime.
        effectModel = buildEffectModel();
        AudioEffects audioEffects = effectModel.getAudioEffects();
        if (audioEffects != null) {
            AudioEffects.AudioSource audioSource = audioEffects.getAudioSource();
            if (audioSource != null) {
                audioSource.setRatio(videoVolume);
            }

            List<AudioBackground> audios = audioEffects.getAudioBackgrounds();
            if (audios != null && audios.size() > 0) {
                AudioBackground single = audios.get(0);
                single.setRatio(musicVolume);
            }
        }

        process.setPlayingSrcAudioRatio(videoVolume);
        process.setPlayingMusicAudioRatio(musicVolume);
        String effect = EffectModel.toEffectCmd(effectModel);
        process.updateEffect(effect, seekTime, playNow);
    }

    @Override
    public void updateEffect(@Nullable List<TimeRangeScale> list, long seekTime, boolean playNow) {
        // Requires prepareVideo first and creates the effects holder on demand. A null list means
        // buildEffectModel applies no time scales.
        if (null == video.videoEffects) {
            video.videoEffects = new VideoEffects();
        }
        video.videoEffects.setTimeRangeScales(list);
        updateEffect(seekTime, playNow);
    }

    @Override
    public void updateEffect(List<VideoCut> videoCuts, @Nullable List<TimeRangeScale> list, long seekTime, boolean playNow) {
        // Replaces both the cuts and the time scales before rebuilding.
        if (null == video.videoEffects) {
            video.videoEffects = new VideoEffects();
        }
        video.videoEffects.setTimeRangeScales(list);
        video.videoEffects.setVideoCuts(videoCuts);
        updateEffect(seekTime, playNow);
    }

}
