// Stand-in for the native media engine: decodes, renders and encodes nothing; logs each call and keeps the state the editor reads back.
package com.immomo.moment.recorder;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.google.gson.Gson;
import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.mediautils.cmds.EffectModel;
import com.immomo.moment.mediautils.cmds.VideoCut;
import com.mm.mdlog.MDLog;

import java.io.File;
import java.util.Arrays;

import project.android.imageprocessing.filter.BasicFilter;

public class MomoProcess {

    private static final String TAG = "MomoProcess";

    private EffectModel effectModel;
    private EffectModel exportModel;
    private BasicFilter filter;
    private boolean playing;
    private boolean previewMode = true;
    private MRecorderActions.OnPlayingStatusListener playingStatusListener;
    private MRecorderActions.OnProcessProgressListener progressListener;
    private MRecorderActions.OnProcessErrorListener errorListener;

    private static void log(String call, Object... args) {
        MDLog.i(TAG, "%s %s", call, Arrays.toString(args));
    }

    private void setPlaying(boolean playing) {
        if (this.playing != playing) {
            this.playing = playing;
            if (playingStatusListener != null) {
                playingStatusListener.onPlayingStatusChanged(playing);
            }
        }
    }

    public boolean prepare(String cmd) {
        log("prepare", cmd);
        effectModel = new Gson().fromJson(cmd, EffectModel.class);
        String path = effectModel.getSourcePath();
        if (path != null && new File(path).isFile()) {
            return true;
        }
        if (errorListener != null) {
            errorListener.onProcessError("no such clip: " + path);
        }
        return false;
    }

    public void updateEffect(String cmd, long seekTime, boolean playNow) {
        log("updateEffect", cmd, seekTime, playNow);
        effectModel = new Gson().fromJson(cmd, EffectModel.class);
        if (playNow) {
            setPlaying(true);
        }
    }

    public void addFilters(BasicFilter filter) {
        log("addFilters", filter);
        this.filter = filter;
    }

    public void setEffectMode(EffectModel model) {
        exportModel = model;
    }

    public void makeVideo(String path) {
        log("makeVideo", path, EffectModel.toEffectCmd(exportModel), filter);
        previewMode = false;
        if (progressListener != null) {
            progressListener.onProcessProgress(1F);
        }
    }

    public void startPreview() {
        log("startPreview", filter);
        setPlaying(true);
    }

    public void resume() {
        log("resume");
        setPlaying(true);
    }

    public void pause() {
        log("pause");
        setPlaying(false);
    }

    public void stopPreview() {
        log("stopPreview");
        setPlaying(false);
    }

    public void release() {
        log("release");
        setPlaying(false);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seek(long ms, boolean completed) {
        log("seek", ms, completed);
    }

    public long getTotalTime() {
        long total = 0;
        if (effectModel != null && effectModel.getVideoEffects().getVideoCuts() != null) {
            for (VideoCut cut : effectModel.getVideoEffects().getVideoCuts()) {
                total += cut.end - cut.start;
            }
        }
        return total;
    }

    public void changeToPreviewMode() {
        log("changeToPreviewMode");
        previewMode = true;
    }

    public boolean getIsPreviewMode() {
        return previewMode;
    }

    public void setPlayingStatusListener(MRecorderActions.OnPlayingStatusListener listener) {
        playingStatusListener = listener;
    }

    public void setOnStatusListener(MRecorderActions.OnProcessProgressListener listener) {
        progressListener = listener;
    }

    public void setOnProcessErrorListener(MRecorderActions.OnProcessErrorListener listener) {
        errorListener = listener;
    }

    public void setOutMediaVideoInfo(int width, int height, int frameRate, int bitrate, boolean isCq) {
        log("setOutMediaVideoInfo", width, height, frameRate, bitrate, isCq);
    }

    public void setOutAudioInfo(int sampleRate, int channel, int sampleFormat, int bitrate) {
        log("setOutAudioInfo", sampleRate, channel, sampleFormat, bitrate);
    }

    public void setIFrameOnly(boolean isIFrameOnly) {
        log("setIFrameOnly", isIFrameOnly);
    }

    public void setMediaEncoderMode(int mode) {
        log("setMediaEncoderMode", mode);
    }

    public void setLoopBack(boolean isLoopBack) {
        log("setLoopBack", isLoopBack);
    }

    public void setSeekStatus(boolean isSeeking) {
        log("setSeekStatus", isSeeking);
    }

    public void setUseBgChanger(boolean useBgChanger) {
        log("setUseBgChanger", useBgChanger);
    }

    public void setPlayingSrcAudioRatio(float ratio) {
        log("setPlayingSrcAudioRatio", ratio);
    }

    public void setPlayingMusicAudioRatio(float ratio) {
        log("setPlayingMusicAudioRatio", ratio);
    }

    public void addScreenSurface(SurfaceHolder holder) {
        log("addScreenSurface", holder);
    }

    public void addSurfaceTexture(SurfaceTexture surface) {
        log("addSurfaceTexture", surface);
    }

    public void removeSurface() {
        log("removeSurface");
    }

    public void setPitchShiftProcessMode(String cacheDir, String sourcePath, int pitchShiftFlag, MRecorderActions.DataProcessListener listener) {
        log("setPitchShiftProcessMode", cacheDir, sourcePath, pitchShiftFlag);
        if (listener != null) {
            listener.onProcessFinished();
        }
    }
}
