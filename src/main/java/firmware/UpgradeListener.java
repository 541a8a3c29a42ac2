/*
 * Callbacks run in stage order: erase, program, verify, completion. Progress reports bytes sent so
 * far against the image size, and onError or onCancel ends the run early.
 */
package firmware;

/**
 * note: 回调方法可能执行在worker线程
 * */
public interface UpgradeListener {

    void onEraseStart();

    void onEraseComplete();

    void onProgramStart();

    void onProgramProgress(int currentByte, int bytesTotal);

    void onProgramComplete();

    void onVerifyStart();

    void onVerifyProgress(int currentByte, int bytesTotal);

    void onVerifyComplete();

    void onCancel();

    void onUpgradeComplete();

    void onError(String msg);


}
