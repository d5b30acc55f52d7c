// Stand-in for the media engine's listener interfaces.
package com.immomo.moment.config;

public final class MRecorderActions {

    public interface OnPlayingStatusListener {
        void onPlayingStatusChanged(boolean isPlaying);
    }

    public interface OnProcessProgressListener {
        void onProcessProgress(float progress);
    }

    public interface OnProcessErrorListener {
        void onProcessError(String message);
    }

    public interface DataProcessListener {
        void onProcessFinished();
    }
}
