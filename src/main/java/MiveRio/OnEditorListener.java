package MiveRio;

/**
 * 视频处理的回调
 */
public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /**
     * @param progress 0 到 1
     */
    void onProgress(float progress);
}
